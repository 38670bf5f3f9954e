/*
 * Small working replacement for the maker's base library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.base.exceptions;

public class DydkRuntimeException extends RuntimeException {
    public DydkRuntimeException(Throwable cause) {
        super(cause);
    }
}
