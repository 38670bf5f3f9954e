/*
 * Checks name lookups on a GroupParameter tree that createGroup builds fresh for each test. It
 * covers strict typed getters that parse a stored string, their defaulted forms, the exception
 * each kind of bad lookup is expected to raise, and Base64 storage of byte and encoded values. The
 * tree mixes plain parameters, a nested group and a one-row table, so lookups are tried on each
 * kind of child.
 */
package org.gardavan.configx.parameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GroupParameterTest
{
    /**
     * The "empty" parameter has an empty value but a padded default; it is what tells the
     * c_Default fallback apart from a caller's default.
     */
    private GroupParameter createGroup()
    {
	GroupParameter root = new GroupParameter();
	root.addParameter(new Parameter("int", "42"));
	// 9000000000 is above the int maximum of 2147483647, so only the long getter can read it.
	root.addParameter(new Parameter("long", "9000000000"));
	root.addParameter(new Parameter("float", "1.5"));
	root.addParameter(new Parameter("double", "2.25"));
	// The char getter is expected to return just the first character, 'y'.
	root.addParameter(new Parameter("char", "yes"));
	// Upper-case "TRUE" is expected to read as true.
	root.addParameter(new Parameter("bool", "TRUE"));
	Parameter empty = new Parameter("empty", "");
	empty.setDefaultValue(" fallback ");
	root.addParameter(empty);

	GroupParameter db = new GroupParameter("db");
	db.addParameter(new Parameter("url", "jdbc:h2:mem:test"));
	root.addParameter(db);

	// The head lists the columns with no values; the row holds the values under the same names.
	TableHead head = new TableHead();
	head.addParameter(new Parameter("host"));
	head.addParameter(new Parameter("port"));
	TableParameter table = new TableParameter("hosts", head);
	RowParameter row = new RowParameter();
	row.addParameter(new Parameter("host", "alpha"));
	row.addParameter(new Parameter("port", "8080"));
	table.addParameter(row);
	root.addParameter(table);
	return root;
    }

    @Test
    public void typedGettersReadStrictAndDefaulted()
    {
	GroupParameter root = createGroup();
	assertEquals(42, root.getParameterValueAsInt("int"));
	assertEquals(9000000000L, root.getParameterValueAsLong("long"));
	assertEquals(1.5f, root.getParameterValueAsFloat("float"), 0f);
	assertEquals(2.25, root.getParameterValueAsDouble("double"), 0.0);
	assertEquals('y', root.getParameterValueAsChar("char"));
	assertTrue(root.getParameterValueAsBoolean("bool"));
	assertEquals("42", root.getParameterValue("int"));

	// A missing name and an empty value both give the caller's default 7.
	assertEquals(7, root.getParameterValueAsInt("missing", 7));
	assertEquals(7, root.getParameterValueAsInt("empty", 7));
	assertEquals("d", root.getParameterValue("missing", "d"));
	assertFalse(root.getParameterValueAsBoolean("missing", false));

	GroupParameter db = (GroupParameter) root.checkAndGetParameter("db");
	assertEquals("jdbc:h2:mem:test", db.getParameterValue("url"));

	TableParameter table = (TableParameter) root.getParameter("hosts");
	// No setHorizontal call was made, so the head keeps its default of true.
	assertTrue(table.getVHead().isHorizontal());
	assertEquals(2, table.getVHead().getParameters().size());
	RowParameter row = table.getParameters().get(0);
	assertEquals("alpha", row.getParameterValue("host"));
	assertEquals(8080, row.getParameterValueAsInt("port"));
	assertEquals(1, row.getParameterValueAsInt("missing", 1));
    }

    @Test
    public void emptyMissingAndWrongKindValues()
    {
	GroupParameter root = createGroup();
	// getValue falls back to the trimmed c_Default, a caller's default wins over it, and the
	// strict typed getters refuse.
	assertEquals("fallback", root.getParameterValue("empty"));
	assertEquals("d", root.getParameterValue("empty", "d"));
	assertNull(new Parameter("none").getValue());
	// The strict getters throw on an empty value even though getValue would give "fallback".
	assertThrows(IllegalStateException.class, () -> root.getParameterValueAsInt("empty"));
	assertThrows(IllegalStateException.class, () -> root.getParameterValueAsBytes("empty"));

	// A missing name and a group or table where a plain parameter is expected both give
	// IllegalArgumentException, even when a default is passed.
	assertThrows(IllegalArgumentException.class, () -> root.getParameterValue("missing"));
	assertThrows(IllegalArgumentException.class, () -> root.getParameterValueAsInt("db"));
	assertThrows(IllegalArgumentException.class, () -> root.getParameterValue("hosts", "d"));
	// checkAndGetParameter reports a missing name with NullPointerException instead.
	assertThrows(NullPointerException.class, () -> root.checkAndGetParameter("missing"));
	// A default only covers a missing or empty value; "1.5" is present but is not an int, so
	// parsing fails.
	assertThrows(NumberFormatException.class, () -> root.getParameterValueAsInt("float", 7));
    }

    @Test
    public void bytesAndEncodedValuesAreBase64()
    {
	Parameter bytes = new Parameter("bytes");
	bytes.setValue(new byte[] { 1, 2 });
	// The bytes 00000001 00000010 split into the 6-bit groups 000000, 010000 and 0010 padded to
	// 001000, which are "A", "Q" and "I", plus one "=" for padding.
	assertEquals("AQI=", bytes.getValue());
	assertArrayEquals(new byte[] { 1, 2 }, bytes.getValueAsBytes());

	Parameter secret = new Parameter("secret");
	// setAndEncodeValue returns the text it stored, and decoding gives back the original,
	// non-ASCII letter and space included.
	String encoded = secret.setAndEncodeValue("päss word");
	assertEquals(encoded, secret.getValue());
	assertEquals("päss word", secret.getDecodeValue(null));
	// With no value stored, the decode getter returns its default.
	assertEquals("d", new Parameter("none").getDecodeValue("d"));

	// The defaulted bytes and decode getters return the default for a missing name too.
	GroupParameter root = createGroup();
	byte[] fallback = { 9 };
	assertArrayEquals(fallback, root.getParameterValueAsBytes("missing", fallback));
	assertEquals("d", root.getDecodeValue("missing", "d"));
	RowParameter row = ((TableParameter) root.getParameter("hosts")).getParameters().get(0);
	assertArrayEquals(fallback, row.getParameterValueAsBytes("missing", fallback));
    }
}
