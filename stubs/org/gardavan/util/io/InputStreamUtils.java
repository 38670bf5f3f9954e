/*
 * Small working replacement for the maker's util library, which no registry serves; it holds only
 * what this project calls.
 */
package org.gardavan.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class InputStreamUtils {
    /**
     * Reads the stream to its end and closes it; the bytes are decoded with the platform default
     * charset.
     */
    public static String readAsString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString();
    }
}
