package me.TalneVex.FAuthSec.Core.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

public class FileUtils {

    /**
     * Copies the stream, a bundled resource, to the file and closes it.
     */
    public static void copyFile(InputStream in, File file) throws CoreException {
        if (in == null) {
            throw new CoreException("There is no bundled " + file.getName());
        }
        
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            throw new CoreException("Failed to write " + file, ex);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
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
