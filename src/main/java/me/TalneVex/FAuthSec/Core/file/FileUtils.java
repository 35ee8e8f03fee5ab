/*
 * Copies a bundled resource to a file and closes resources while ignoring errors on close.
 */
package me.TalneVex.FAuthSec.Core.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

public class FileUtils {

    /**
     * Copies the stream, a bundled resource, to the file and closes it.
     */
    public static void copyFile(InputStream in, File file) throws CoreException {
        // A null stream comes from a resource that is not bundled with the plugin.
        if (in == null) {
            throw new CoreException("There is no bundled " + file.getName());
        }
        
        try {
            // Missing folders are made first, and an existing file is overwritten.
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new CoreException("Failed to write " + file, ex);
        } finally {
            // The stream is closed whether the copy worked or failed.
            closeQuietly(in);
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
            }
        }
    }

}
