package it.brivario.meet.utility;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;

import it.brivario.meet.config.Image;
import it.brivario.meet.model.ImageProperties;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import timber.log.Timber;

public class ImageManager {

    /**
     * A new empty file for a picture taken or picked, among the app's external pictures, so the
     * camera can write it through the FileProvider.
     */
    public static File createTempFile(Context context) throws IOException {
        return FileManager.createTempFile(context, Environment.DIRECTORY_PICTURES, "IMG", Image.EXTENSION);
    }

    public static void deleteTempFile(String path) {
        FileManager.deleteTempFile(path);
    }

    /**
     * The preview of an image to send: its local path, loaded until the server gives its own, and
     * its size in pixels (0 when the file cannot be decoded).
     */
    public static ImageProperties getImageProperties(File file) {
        final BitmapFactory.Options options = getBounds(file);
        final ImageProperties properties = new ImageProperties();
        properties.setUri(file.getAbsolutePath());
        properties.setWidth(Math.max(options.outWidth, 0));
        properties.setHeight(Math.max(options.outHeight, 0));
        return properties;
    }

    /**
     * Read from the content, since a picked image keeps the extension of the temp file. A file
     * that cannot be decoded is typed by its name.
     */
    public static String getMime(File file) {
        final String mime = getBounds(file).outMimeType;
        return mime != null ? mime : URLConnection.guessContentTypeFromName(file.getName());
    }

    /**
     * The clockwise rotation that the EXIF orientation asks for: 0, 90, 180 or 270. 0 when the
     * file has none or cannot be read.
     */
    public static int getRotationDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Timber.e(e);
            return 0;
        }
    }

    /**
     * Pixels to density-independent pixels, with the density as a whole factor (1, 2, 3...).
     */
    public static float pxToDp(int density, int px) {
        return (float) px / density;
    }

    private static BitmapFactory.Options getBounds(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }
}
