/*
 * Small working replacement for the maker's util library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.util.xml;

public class XmlAccessException extends Exception {
    public XmlAccessException(String message) {
        super(message);
    }

    public XmlAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
