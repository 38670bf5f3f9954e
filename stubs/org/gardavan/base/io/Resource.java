/*
 * Small working replacement for the maker's base library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.base.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file. Its output stream is unbuffered, so what is written reaches the file without a flush.
 */
public class Resource {
    private final String fileName;

    public Resource(String fileName) {
        this.fileName = fileName;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(fileName);
    }

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(fileName);
    }
}
