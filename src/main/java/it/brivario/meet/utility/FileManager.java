package it.brivario.meet.utility;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class FileManager {

    /**
     * Creates an empty, uniquely named file "prefix_<digits>.extension". An absolute directory is
     * used as it is; any other name is a folder of the app's external files, e.g.
     * Environment.DIRECTORY_PICTURES. The folder is created when missing.
     */
    public static File createTempFile(Context context, String directory, String prefix, String extension) throws IOException {
        final File folder = new File(directory).isAbsolute() ? new File(directory) : context.getExternalFilesDir(directory);
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("Unable to create " + folder);
        }
        return File.createTempFile(prefix + "_", "." + extension, folder);
    }

    /**
     * A missing file is ignored.
     */
    public static void deleteTempFile(String path) {
        new File(path).delete();
    }

    /**
     * "image/png" gives "png". A type the platform does not know gives its subtype.
     */
    public static String getExtensionFromMime(String mime) {
        final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return extension != null ? extension : mime.substring(mime.indexOf('/') + 1);
    }
}
