/*
 * Small working replacement for the maker's base library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.base.types;

public abstract class DataTypeUtils {
    /**
     * Decimal, nothing trimmed; unparseable text throws NumberFormatException.
     */
    public static int intValue(String value) {
        return Integer.parseInt(value);
    }

    public static long longValue(String value) {
        return Long.parseLong(value);
    }
}
