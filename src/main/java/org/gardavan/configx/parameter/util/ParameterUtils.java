/*
 * Offers static helpers over parameter trees. They convert lists of Parameterization to and from
 * XML, through an XmlParameterAccessor handed to DefaultDocumentFormater, and to and from JSON,
 * through JsonParameterAccessor and Gson. They also resolve reference control properties against a
 * root group, number entries with index properties, look up and replace entries by dotted name,
 * and flatten trees into nested maps. In the XML helpers, the accessor's parameters field carries
 * data: it is set before export and read back after import.
 */
package org.gardavan.configx.parameter.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.base.exceptions.InvalidFormatException;
import org.gardavan.base.io.DefaultResourceLoader;
import org.gardavan.base.io.Resource;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.ParameterCtrlConstants;
import org.gardavan.configx.parameter.Parameterization;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableParameter;
import org.gardavan.configx.parameter.accessor.JsonParameterAccessor;
import org.gardavan.configx.parameter.accessor.XmlParameterAccessor;
import org.gardavan.util.io.InputStreamUtils;
import org.gardavan.util.xml.DefaultDocumentFormater;
import org.gardavan.util.xml.XmlAccessException;

public abstract class ParameterUtils {
    public static void toXmlFile(List<Parameterization> paramters, String fileName)
            throws XmlAccessException {
        // The list is set on the accessor before the accessor is given to the formatter, which
        // reaches the data only through it.
        XmlParameterAccessor xmlParameterAccessor = new XmlParameterAccessor();
        xmlParameterAccessor.setParameters(paramters);
        DefaultDocumentFormater documentFormater = new DefaultDocumentFormater();
        documentFormater.setFormater(xmlParameterAccessor);
        documentFormater.exportObjectToFile(fileName);
    }

    public static String toXmlString(List<Parameterization> paramters)
            throws XmlAccessException {
        XmlParameterAccessor xmlParameterAccessor = new XmlParameterAccessor();
        xmlParameterAccessor.setParameters(paramters);
        DefaultDocumentFormater documentFormater = new DefaultDocumentFormater();
        documentFormater.setFormater(xmlParameterAccessor);
        return documentFormater.exportObjectToString();
    }

    public static List<Parameterization> fromXmlFile(String fileName)
            throws XmlAccessException {
        XmlParameterAccessor xmlParameterAccessor = new XmlParameterAccessor();
        DefaultDocumentFormater documentFormater = new DefaultDocumentFormater();
        documentFormater.setFormater(xmlParameterAccessor);
        documentFormater.importObjectFromFile(fileName);
        // The result comes from the accessor, because its import stores the parsed list in its own
        // field.
        return xmlParameterAccessor.getParameters();
    }

    public static GroupParameter fromXmlString2Group(String parameterXml)
            throws XmlAccessException {
        // Wraps the top-level list in an unnamed group so that group-based helpers such as
        // findParameter and replaceReferences can operate on it.
        GroupParameter groupParameter = new GroupParameter();
        groupParameter.getParameters().addAll(fromXmlString(parameterXml));
        return groupParameter;
    }

    public static GroupParameter fromXmlFile2Group(String fileName)
            throws XmlAccessException {
        GroupParameter groupParameter = new GroupParameter();
        groupParameter.getParameters().addAll(fromXmlFile(fileName));
        return groupParameter;
    }

    public static List<Parameterization> fromXmlString(String parameterXml)
            throws XmlAccessException {
        XmlParameterAccessor xmlParameterAccessor = new XmlParameterAccessor();
        DefaultDocumentFormater documentFormater = new DefaultDocumentFormater();
        documentFormater.setFormater(xmlParameterAccessor);
        documentFormater.importObjectFromString(parameterXml);
        return xmlParameterAccessor.getParameters();
    }

    public static void toJsonFile(List<Parameterization> paramters, String fileName)
            throws XmlAccessException {
        Resource resource = new DefaultResourceLoader().getResource(fileName);
        try (OutputStream out = resource.getOutputStream()) {
            // String.getBytes() with no charset uses the platform default encoding.
            out.write(toJsonString(paramters).getBytes());
        } catch (IOException e) {
            // I/O failures are reported as XmlAccessException even on this JSON path.
            throw new XmlAccessException("Open file failed!", e);
        }
    }

    public static String toJsonString(List<Parameterization> paramters) throws XmlAccessException {
        JsonParameterAccessor jsonParameterAccessor = new JsonParameterAccessor();
        JsonElement jsonElement = jsonParameterAccessor.parameters2Json(paramters);
        return jsonElement.toString();
    }

    public static List<Parameterization> fromJsonFile(String fileName)
            throws XmlAccessException {
        Resource resource = new DefaultResourceLoader().getResource(fileName);
        try {
            String data = InputStreamUtils.readAsString(resource.getInputStream());
            return fromJsonString(data);
        } catch (IOException e) {
            throw new XmlAccessException("Open file failed!", e);
        }
    }

    public static List<Parameterization> fromJsonString(String parameterJson)
            throws XmlAccessException {
        JsonParameterAccessor jsonParameterAccessor = new JsonParameterAccessor();
        // Gson throws its unchecked JsonSyntaxException on malformed text; it is not wrapped here.
        JsonElement jsonElement = JsonParser.parseString(parameterJson);
        return jsonParameterAccessor.readParameters(jsonElement);
    }

    public static void replaceReferences(GroupParameter rootParameter) {
        // Reference paths are always resolved from the root, at every nesting depth.
        replaceReferences(rootParameter, rootParameter);
    }

    protected static void replaceReferences(GroupParameter groupParameter, GroupParameter rootParameter) {
        // Children are collected in their original order and put back after the loop, so order is
        // preserved. A group filled from a reference is not descended into in this pass.
        List<Parameterization> nParams = new LinkedList<Parameterization>();
        for (Parameterization parameterization : groupParameter.getParameters()) {
            String ref = parameterization.getCtrlProperty(ParameterCtrlConstants.CTRL_REF);
            if (ref != null) {
                Parameterization refParam = getReference(ref, rootParameter);
                if (refParam == null) {
                    throw new InvalidFormatException(
                            String.format("The reference path '%s' is invalid!", ref));
                }
                // The referencing entry and its target must have exactly the same class, which the
                // casts in fillParameter rely on.
                if (!parameterization.getClass().equals(refParam.getClass())) {
                    throw new InvalidFormatException(
                            String.format("The class of parameter '%s' and reference '%s' is invalid! ",
                                    parameterization.getName(), ref));
                }
                fillParameter(parameterization, refParam);
                nParams.add(parameterization);
                // This is removed after fillParameter because that copy may bring in the target's
                // own ref property.
                parameterization.getCtrlProperties().remove(ParameterCtrlConstants.CTRL_REF);
            } else {
                if (parameterization instanceof GroupParameter)
                    replaceReferences((GroupParameter) parameterization, rootParameter);
                nParams.add(parameterization);
            }
        }
        groupParameter.getParameters().clear();
        groupParameter.getParameters().addAll(nParams);
    }

    protected static Parameterization getReference(String path,
                                                   GroupParameter rootParameter) {
        // Segment 0 is skipped, so "/db/url" (with an empty first segment) walks root, then db,
        // then url. "/" or "" returns null.
        String[] segs = path.split("/");
        GroupParameter groupParameter = rootParameter;
        Parameterization param = null;
        // The walk stops at the first entry that is not a group and returns it, even if segments
        // remain; a null lookup ends the walk with null.
        for (int i = 1; i < segs.length && groupParameter != null; i++) {
            param = groupParameter.getParameter(segs[i]);
            if (param instanceof GroupParameter) {
                groupParameter = (GroupParameter) param;
            } else {
                groupParameter = null;
            }
        }
        return param;
    }

    /**
     * Lists are appended to, not replaced, so existing children stay ahead of the referenced ones,
     * which are shared objects rather than copies. The target's control properties overwrite
     * same-named ones.
     */
    protected static void fillParameter(Parameterization parameterization, Parameterization ref) {
        if (parameterization instanceof Parameter) {
            Parameter dest = (Parameter) parameterization;
            Parameter src = (Parameter) ref;
            dest.setValue(src.getValue());
        } else if (parameterization instanceof GroupParameter) {
            GroupParameter dest = (GroupParameter) parameterization;
            GroupParameter src = (GroupParameter) ref;
            dest.getParameters().addAll(src.getParameters());
        } else {
            TableParameter dest = (TableParameter) parameterization;
            TableParameter src = (TableParameter) ref;
            dest.getVHead().getParameters().addAll(src.getVHead().getParameters());
            dest.getVHead().setHorizontal(src.getVHead().isHorizontal());
            dest.getParameters().addAll(src.getParameters());
        }
        parameterization.getCtrlProperties().putAll(ref.getCtrlProperties());
    }

    /**
     * Numbers are assigned in pre-order, and the next free index is returned, so numbering carries
     * on after a nested group. Starting at 0 with [p, g{q}, r] gives p=0, g=1, q=2 and r=3. Table
     * head parameters are numbered; rows are not.
     */
    public static int insertIndex(GroupParameter groupParameter, int index) {
        for (Parameterization parameterization : groupParameter.getParameters()) {
            if (parameterization instanceof Parameter) {
                ((Parameter) parameterization).addCtrlProperty(ParameterCtrlConstants.CTRL_INDEX,
                        String.valueOf(index));
                index++;
            } else if (parameterization instanceof TableParameter) {
                TableParameter tp = (TableParameter) parameterization;
                tp.addCtrlProperty(ParameterCtrlConstants.CTRL_INDEX, String.valueOf(index));
                index++;
                for (Parameter parameter : tp.getVHead().getParameters()) {
                    parameter.addCtrlProperty(ParameterCtrlConstants.CTRL_INDEX, String.valueOf(index));
                    index++;
                }
            } else {
                GroupParameter gp = (GroupParameter) parameterization;
                gp.addCtrlProperty(ParameterCtrlConstants.CTRL_INDEX, String.valueOf(index));
                index++;
                index = insertIndex(gp, index);
            }
        }
        return index;
    }

    public static Parameterization findParameter(GroupParameter groupParameter, String parameterName) {
        // The name is split on dots, so "db.pool.size" walks root, then db, then pool, and returns
        // size. A miss throws rather than returning null.
        String[] segs = parameterName.split("\\.");
        return findParameter(groupParameter, segs, 0);
    }

    protected static Parameterization findParameter(GroupParameter groupParameter,
                                                    String[] nameSegs, int index) {
        for (Parameterization parameterization : groupParameter.getParameters()) {
            // The first child with a matching name wins. If it is not a group and segments remain,
            // the search stops and throws, even if a later sibling with the same name is a group.
            if (parameterization.getName().equals(nameSegs[index])) {
                if (nameSegs.length == index + 1) {
                    return parameterization;
                }
                if (parameterization instanceof GroupParameter) {
                    if (index + 1 < nameSegs.length) {
                        return findParameter((GroupParameter) parameterization, nameSegs, index + 1);
                    }
                } else {
                    break;
                }
            }
        }
        throw new IllegalArgumentException(
                String.format("There is no parameter named '%s'!", String.join(".", nameSegs)));
    }

    public static boolean replaceParameter(GroupParameter groupParameter, String parameterName,
                                           Parameterization parameterization) {
        Parameterization param = findParameter(groupParameter, parameterName);
        if (param == null) return false;
        // The classes must match exactly; a subclass is rejected.
        if (!param.getClass().equals(parameterization.getClass())) {
            throw new IllegalArgumentException("Parameter's type is not match!");
        }
        // Control properties are replaced wholesale here, unlike fillParameter, which merges them.
        param.getCtrlProperties().clear();
        param.getCtrlProperties().putAll(parameterization.getCtrlProperties());
        if (param instanceof Parameter) {
            Parameter p1 = (Parameter) param;
            Parameter p2 = (Parameter) parameterization;
            p1.setValue(p2.getValue());
        } else if (param instanceof GroupParameter) {
            GroupParameter p1 = (GroupParameter) param;
            GroupParameter p2 = (GroupParameter) parameterization;
            p1.getParameters().clear();
            // The replacement's children are shared with the new parameter, not copied.
            p1.getParameters().addAll(p2.getParameters());
        } else {
            TableParameter p1 = (TableParameter) param;
            TableParameter p2 = (TableParameter) parameterization;
            replace(p2, p1);
        }
        return true;
    }

    /**
     * Arguments are ordered source then destination; replaceParameter passes the new table first.
     * Orientation, head control properties, head parameters and rows are all replaced. The table's
     * own control properties are handled by the caller.
     */
    protected static void replace(TableParameter src, TableParameter dst) {
        dst.getVHead().getCtrlProperties().clear();
        dst.getVHead().getCtrlProperties().putAll(src.getVHead().getCtrlProperties());
        dst.getVHead().setHorizontal(src.getVHead().isHorizontal());
        dst.getVHead().getParameters().clear();
        dst.getVHead().getParameters().addAll(src.getVHead().getParameters());

        dst.getParameters().clear();
        dst.getParameters().addAll(src.getParameters());
    }

    public static Map parseFromXmlFile(String fileName) throws XmlAccessException {
        List<Parameterization> parameterizations = fromXmlFile(fileName);
        return parseFrom(parameterizations);
    }

    public static Map parseFromXmlString(String xmlString) throws XmlAccessException {
        List<Parameterization> parameterizations = fromXmlString(xmlString);
        return parseFrom(parameterizations);
    }

    public static Map parseFrom(List<Parameterization> parameterizations) {
        // Parameters map name to value string, groups map to nested maps, and tables map to lists
        // of row maps; for example, [p=1, g{q=2}] gives {p=1, g={q=2}}. A later entry with a
        // duplicate name overwrites an earlier one.
        Map map = new HashMap();
        for (Parameterization parameterization : parameterizations) {
            if (parameterization instanceof Parameter) {
                Parameter parameter = (Parameter) parameterization;
                map.put(parameter.getName(), parameter.getValue());
            } else if (parameterization instanceof GroupParameter) {
                GroupParameter groupParameter = (GroupParameter) parameterization;
                Map groupMap = parseFrom(groupParameter.getParameters());
                map.put(groupParameter.getName(), groupMap);
            } else {
                TableParameter tableParameter = (TableParameter) parameterization;
                List<Map> list = parseFromTable(tableParameter);
                map.put(tableParameter.getName(), list);
            }
        }
        return map;
    }

    protected static List<Map> parseFromTable(TableParameter tableParameter) {
        List<Map> list = new LinkedList<Map>();
        // Each row becomes one map keyed by cell name, kept in row order; head parameters are not
        // included.
        for (RowParameter rowParameter : tableParameter.getParameters()) {
            Map<String, String> map = new HashMap<String, String>();
            for (Parameter parameter : rowParameter.getParameters()) {
                map.put(parameter.getName(), parameter.getValue());
            }
            list.add(map);
        }
        return list;
    }
}
