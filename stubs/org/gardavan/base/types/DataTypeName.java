/*
 * Small working replacement for the maker's base library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.base.types;

/**
 * The kinds of value a Parameter reads; stored in c_DataType by name().
 */
public enum DataTypeName {
    STRING, INT, LONG, FLOAT, DOUBLE, CHAR, BOOLEAN, BYTES
}
