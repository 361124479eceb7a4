/*
 * Opens the files a script reads.
 */
package CalteBex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileOpener {
    public FileOpener(HttpContext context) {
    }

    /** Opens the file for reading; mode and the last flag are kept for the callers' form. */
    public InputStream open(String path, String mode, boolean create) throws IOException {
        return new FileInputStream(path);
    }
}
