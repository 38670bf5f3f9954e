/*
 * Round-trip tests for the XML and JSON forms. createTree builds five items that cover untrimmed
 * whitespace and markup in values, control properties, a null value two groups deep, and both
 * table orientations. Each format writes that tree through a string and through a file, and
 * assertTree checks what is read back. Other tests check the accessors writing into an element or
 * object the caller passes in, the readers refusing malformed input, and the map shape given by
 * parseFromXml.
 */
package org.gardavan.configx.parameter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.Parameterization;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableHead;
import org.gardavan.configx.parameter.TableParameter;
import org.gardavan.configx.parameter.accessor.JsonParameterAccessor;
import org.gardavan.configx.parameter.accessor.XmlParameterAccessor;
import org.gardavan.util.xml.XmlAccessException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterFormatsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * cells holds alternating name and value pairs, and each name becomes both a head column and a
     * row parameter; for example ("host", "alpha", "port", null) gives two columns and a row whose
     * port is null. An odd count would fail at cells[i + 1].
     */
    private static TableParameter table(String name, boolean horizontal, String... cells) {
        TableHead head = new TableHead();
        head.setHorizontal(horizontal);
        RowParameter row = new RowParameter();
        for (int i = 0; i < cells.length; i += 2) {
            head.addParameter(new Parameter(cells[i]));
            row.addParameter(new Parameter(cells[i], cells[i + 1]));
        }
        TableParameter table = new TableParameter(name, head);
        table.addParameter(row);
        return table;
    }

    private static List<Parameterization> createTree() {
        // The leading and trailing spaces, the tab and the CRLF check that neither format trims or
        // normalises a value.
        Parameter text = new Parameter("text", " a b\tc\r\nd ");
        text.addCtrlProperty("c_Desc", "plain text");
        GroupParameter nested = new GroupParameter("nested");
        nested.addParameter(new Parameter("unset"));
        GroupParameter group = new GroupParameter("group");
        // c_Ref is only stored here and never resolved, so "/other" must come back unchanged.
        group.addCtrlProperty("c_Ref", "/other");
        group.addParameter(nested);
        TableParameter hosts = table("hosts", true, "host", "alpha", "port", null);
        hosts.addCtrlProperty("c_Desc", "hosts table");
        // The angle brackets and the ampersand must be escaped in XML and restored on reading.
        return Arrays.<Parameterization>asList(text, new Parameter("markup_escape", "  <b>x</b> & y  "),
                group, hosts, table("vertical", false, "note", " x y "));
    }

    private static void assertTree(List<Parameterization> read) {
        // Items must come back in the order they were written.
        assertEquals(5, read.size());
        Parameter text = (Parameter) read.get(0);
        assertEquals(" a b\tc\r\nd ", text.getValue());
        assertEquals("plain text", text.getCtrlProperty("c_Desc"));
        assertEquals("  <b>x</b> & y  ", ((Parameter) read.get(1)).getValue());

        GroupParameter group = (GroupParameter) read.get(2);
        assertEquals("/other", group.getCtrlProperty("c_Ref"));
        GroupParameter nested = (GroupParameter) group.getParameter("nested");
        // A null value must stay null rather than become an empty string.
        assertNull(((Parameter) nested.getParameter("unset")).getValue());

        TableParameter hosts = (TableParameter) read.get(3);
        assertEquals("hosts table", hosts.getCtrlProperty("c_Desc"));
        assertTrue(hosts.getVHead().isHorizontal());
        assertEquals("port", hosts.getVHead().getParameters().get(1).getName());
        RowParameter row = hosts.getParameters().get(0);
        assertEquals("alpha", row.getParameterValue("host"));
        assertNull(row.getParameter("port").getValue());

        TableParameter vertical = (TableParameter) read.get(4);
        assertEquals(false, vertical.getVHead().isHorizontal());
        assertEquals(" x y ", vertical.getParameters().get(0).getParameterValue("note"));
    }

    @Test
    public void xmlGivesBackTheTreeWritten() throws Exception {
        String xml = ParameterUtils.toXmlString(createTree());
        // fromXmlString2Group wraps the read items in a group, and getParameters unwraps them.
        assertTree(ParameterUtils.fromXmlString2Group(xml).getParameters());

        String file = folder.newFile("tree.xml").getPath();
        ParameterUtils.toXmlFile(createTree(), file);
        assertTree(ParameterUtils.fromXmlFile2Group(file).getParameters());
    }

    @Test
    public void jsonGivesBackTheTreeWritten() throws Exception {
        String json = ParameterUtils.toJsonString(createTree());
        assertTree(ParameterUtils.fromJsonString(json));

        String file = folder.newFile("tree.json").getPath();
        ParameterUtils.toJsonFile(createTree(), file);
        assertTree(ParameterUtils.fromJsonFile(file));

        // toJsonFile closes the file: no open descriptor of this process (Linux) points at it.
        File[] descriptors = new File("/proc/self/fd").listFiles();
        // listFiles returns null where /proc/self/fd is not a directory, and the test is then
        // skipped rather than failed.
        assumeNotNull((Object) descriptors);
        String written = new File(file).getCanonicalPath();
        for (File descriptor : descriptors) {
            // Each descriptor entry is a link, so its canonical path is the file it has open.
            assertNotEquals(written, descriptor.getCanonicalPath());
        }
    }

    @Test
    public void accessorsWriteIntoTheCallersElement() {
        XmlParameterAccessor xml = new XmlParameterAccessor();
        // Only plain parameters take this element name, so of the five items only "text" and
        // "markup_escape" become "param" elements.
        xml.getParameterPassivationNames().setParameterElementName("param");
        Element root = DocumentHelper.createDocument().addElement("config");
        // The accessor must return the very element it was given, not a copy.
        assertTrue(root == xml.writeParameters(createTree(), root));
        assertEquals(2, root.elements("param").size());
        assertTree(xml.readParameters(root));
        // Writing an empty list returns null rather than the element.
        assertNull(xml.writeParameters(Collections.<Parameterization>emptyList(), root));

        JsonParameterAccessor json = new JsonParameterAccessor();
        JsonObject object = new JsonObject();
        // The items go under a "parameters" array in the given object, and either the object or
        // that array can be read back.
        assertTrue(object == json.writeParameters(createTree(), object));
        assertTree(json.readParameters(object));
        assertTree(json.readParameters(object.getAsJsonArray("parameters")));
        // With no target object, a fresh JsonArray is returned.
        assertTrue(json.writeParameters(createTree(), null) instanceof JsonArray);
    }

    @Test
    public void readersRefuseBrokenDocuments() {
        // A root element named "config" is refused with XmlAccessException. A parameter with no
        // name, or a table that has a row but no head, is refused with IllegalArgumentException.
        assertThrows(XmlAccessException.class,
                () -> ParameterUtils.fromXmlString("<config><parameter name=\"a\"/></config>"));
        assertThrows(IllegalArgumentException.class,
                () -> ParameterUtils.fromXmlString("<parameters><parameter>a</parameter></parameters>"));
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.fromXmlString(
                "<parameters><parametertable name=\"t\"><parameterrow/></parametertable></parameters>"));

        // The JSON reader refuses the same two cases: an item with no name and a table with no
        // head.
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.fromJsonString(
                "[{\"parametertype\":\"parameter\",\"value\":\"a\"}]"));
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.fromJsonString(
                "[{\"parametertype\":\"parametertable\",\"name\":\"t\",\"parameterrows\":[]}]"));
    }

    @Test
    public void parseFromXmlGivesNestedMapsAndRowLists() throws Exception {
        String xml = ParameterUtils.toXmlString(createTree());
        // Groups become nested maps keyed by name, tables become lists of row maps, and values are
        // strings.
        Map map = ParameterUtils.parseFromXmlString(xml);
        assertEquals(" a b\tc\r\nd ", map.get("text"));
        // "unset" is kept as a key even though its value is null.
        assertTrue(((Map) ((Map) map.get("group")).get("nested")).containsKey("unset"));
        assertEquals("alpha", ((Map) ((List) map.get("hosts")).get(0)).get("host"));

        String file = folder.newFile("tree.xml").getPath();
        ParameterUtils.toXmlFile(createTree(), file);
        // The file route must give a map equal to the string route's.
        assertEquals(map, ParameterUtils.parseFromXmlFile(file));
    }
}
