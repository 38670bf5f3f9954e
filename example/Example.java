import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.util.ParameterUtils;

/**
 * Reads a parameter file (XML, or JSON when the name ends in ".json"), resolves its c_Ref
 * references and prints the result in the same format.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String fileName = args[0];
        boolean json = fileName.endsWith(".json");
        // The JSON reader returns a bare list, so it is wrapped in a new root group; the XML
        // reader returns the group itself.
        GroupParameter root = new GroupParameter();
        if (json) {
            root.getParameters().addAll(ParameterUtils.fromJsonFile(fileName));
        } else {
            root = ParameterUtils.fromXmlFile2Group(fileName);
        }
        // References are resolved before printing, so the output shows the referenced content
        // instead of c_Ref paths.
        ParameterUtils.replaceReferences(root);
        System.out.println(json ? ParameterUtils.toJsonString(root.getParameters())
                : ParameterUtils.toXmlString(root.getParameters()));
    }
}
