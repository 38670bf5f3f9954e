/*
 * Tests the tree operations of ParameterUtils on a root group. replaceReferences fills each item
 * that carries a slash path in c_Ref from its target and refuses unknown paths or a target of
 * another class. insertIndex numbers items in pre-order, findParameter follows dot paths, and
 * replaceParameter swaps an item's content for another's.
 */
package org.gardavan.configx.parameter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.gardavan.base.exceptions.InvalidFormatException;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.Parameterization;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableHead;
import org.gardavan.configx.parameter.TableParameter;
import org.junit.Test;

public class ParameterUtilsTest {
    /**
     * c_Ref is added only when ref is not null.
     */
    private static Parameter parameter(String name, String value, String ref) {
        Parameter parameter = new Parameter(name, value);
        if (ref != null) {
            parameter.addCtrlProperty("c_Ref", ref);
        }
        return parameter;
    }

    /**
     * The head is set vertical, so a table filled through a reference can be told apart from a
     * fresh TableHead, which is horizontal.
     */
    private static TableParameter table(String name) {
        TableHead head = new TableHead();
        head.setHorizontal(false);
        head.addParameter(new Parameter("host"));
        TableParameter table = new TableParameter(name, head);
        RowParameter row = new RowParameter();
        row.addParameter(new Parameter("host", "alpha"));
        table.addParameter(row);
        return table;
    }

    /**
     * root: db{url, sub{key}}, hosts table, backup{url -> /db/url, copy -> /db/sub}, mirror -> /hosts
     */
    private static GroupParameter createTree() {
        GroupParameter sub = new GroupParameter("sub");
        sub.addParameter(new Parameter("key", "v"));
        GroupParameter db = new GroupParameter("db");
        Parameter url = new Parameter("url", "jdbc:h2:mem:test");
        url.addCtrlProperty("c_Desc", "main");
        db.addParameter(url);
        db.addParameter(sub);

        GroupParameter copy = new GroupParameter("copy");
        copy.addCtrlProperty("c_Ref", "/db/sub");
        GroupParameter backup = new GroupParameter("backup");
        // This url has no value and only a reference; once resolved it must take both the value
        // and the c_Desc of /db/url.
        backup.addParameter(parameter("url", null, "/db/url"));
        backup.addParameter(copy);

        // mirror starts with an empty default head, which resolution must replace with the
        // vertical head and the row of /hosts.
        TableParameter mirror = new TableParameter("mirror", new TableHead());
        mirror.addCtrlProperty("c_Ref", "/hosts");

        GroupParameter root = new GroupParameter();
        root.addParameter(db);
        root.addParameter(table("hosts"));
        root.addParameter(backup);
        root.addParameter(mirror);
        return root;
    }

    @Test
    public void replaceReferencesFillsItemsFromTheirPaths() {
        GroupParameter root = createTree();
        ParameterUtils.replaceReferences(root);

        // References are slash paths from the root, while findParameter takes dot paths with no
        // leading separator.
        Parameter url = (Parameter) ParameterUtils.findParameter(root, "backup.url");
        assertEquals("jdbc:h2:mem:test", url.getValue());
        assertEquals("main", url.getCtrlProperty("c_Desc"));
        // After resolution the item no longer carries its own c_Ref.
        assertNull(url.getCtrlProperty("c_Ref"));
        GroupParameter copy = (GroupParameter) ParameterUtils.findParameter(root, "backup.copy");
        assertEquals("v", copy.getParameterValue("key"));
        TableParameter mirror = (TableParameter) root.getParameter("mirror");
        assertFalse(mirror.getVHead().isHorizontal());
        assertEquals("host", mirror.getVHead().getParameters().get(0).getName());
        assertEquals("alpha", mirror.getParameters().get(0).getParameterValue("host"));
        assertNull(mirror.getCtrlProperty("c_Ref"));
    }

    @Test
    public void replaceReferencesRefusesUnknownPathsAndOtherClasses() {
        GroupParameter unknown = new GroupParameter();
        unknown.addParameter(parameter("p", null, "/nope"));
        // A path that names no item gives InvalidFormatException.
        assertThrows(InvalidFormatException.class, () -> ParameterUtils.replaceReferences(unknown));

        GroupParameter otherClass = createTree();
        // /db is a group but p is a plain Parameter, so this reference is refused for the class
        // mismatch.
        otherClass.addParameter(parameter("p", null, "/db"));
        assertThrows(InvalidFormatException.class, () -> ParameterUtils.replaceReferences(otherClass));
    }

    @Test
    public void insertIndexNumbersInPreOrder() {
        GroupParameter g = new GroupParameter("g");
        g.addParameter(new Parameter("q"));
        GroupParameter root = new GroupParameter();
        root.addParameter(new Parameter("p"));
        root.addParameter(g);
        root.addParameter(table("t"));
        root.addParameter(new Parameter("r"));

        // Numbering is pre-order, each item before its children: p 0, g 1, q 2, t 3, the head
        // column host 4, r 5. The row's host takes no number, so the returned next number is 6.
        assertEquals(6, ParameterUtils.insertIndex(root, 0));
        assertEquals("0", root.getParameter("p").getCtrlProperty("c_Index"));
        assertEquals("1", g.getCtrlProperty("c_Index"));
        assertEquals("2", g.getParameter("q").getCtrlProperty("c_Index"));
        TableParameter t = (TableParameter) root.getParameter("t");
        assertEquals("3", t.getCtrlProperty("c_Index"));
        assertEquals("4", t.getVHead().getParameter("host").getCtrlProperty("c_Index"));
        assertEquals("5", root.getParameter("r").getCtrlProperty("c_Index"));
    }

    @Test
    public void findParameterFollowsDotPaths() {
        GroupParameter root = createTree();
        assertEquals("v", ((Parameter) ParameterUtils.findParameter(root, "db.sub.key")).getValue());
        // A missing segment and a path that goes on below a plain parameter both give
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.findParameter(root, "db.nope"));
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.findParameter(root, "db.url.x"));
    }

    @Test
    public void replaceParameterTakesTheOthersContent() {
        GroupParameter root = createTree();
        Parameter url = new Parameter("url", "jdbc:other");
        url.addCtrlProperty("c_Var", "x");
        // The replaced item takes the new value and control properties. The old c_Desc is gone, so
        // properties are replaced, not merged.
        assertTrue(ParameterUtils.replaceParameter(root, "db.url", url));
        Parameter replaced = (Parameter) ParameterUtils.findParameter(root, "db.url");
        assertEquals("jdbc:other", replaced.getValue());
        assertEquals("x", replaced.getCtrlProperty("c_Var"));
        assertNull(replaced.getCtrlProperty("c_Desc"));

        GroupParameter sub = new GroupParameter("sub");
        sub.addParameter(new Parameter("other", "o"));
        ParameterUtils.replaceParameter(root, "db.sub", sub);
        // Only "other" remains, so a group's children are replaced too.
        assertEquals(1, ((GroupParameter) ParameterUtils.findParameter(root, "db.sub")).getParameters().size());

        TableParameter hosts = new TableParameter("hosts", new TableHead());
        ParameterUtils.replaceParameter(root, "hosts", hosts);
        TableParameter table = (TableParameter) root.getParameter("hosts");
        // The table takes the new default head, horizontal, and no rows.
        assertTrue(table.getVHead().isHorizontal());
        assertTrue(table.getParameters().isEmpty());

        Parameterization group = new GroupParameter("url");
        // A group cannot replace a plain parameter.
        assertThrows(IllegalArgumentException.class, () -> ParameterUtils.replaceParameter(root, "db.url", group));
    }
}
