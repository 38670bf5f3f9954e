/*
 * Small working replacement for the maker's base library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.base.io;

public class DefaultResourceLoader {
    /**
     * The resource is the file at this path.
     */
    public Resource getResource(String fileName) {
        return new Resource(fileName);
    }
}
