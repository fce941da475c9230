/*
 * Image settings: JPEG format with a matching "jpeg" extension, quality 90 on the 0 to 100 scale
 * Bitmap.compress takes, and a list of three MIME types.
 */
package it.brivario.meet.config;

import android.graphics.Bitmap;

public final class Image {
    private Image() {
        // Empty
    }

    public static final Image INSTANCE = new Image();

    public static final Bitmap.CompressFormat FORMAT = Bitmap.CompressFormat.JPEG;

    public static final String EXTENSION = "jpeg";

    public static final int QUALITY = 90;

    public static final String[] SUPPORTED_MIME = new String[] { "image/jpeg", "image/jpg", "image/png" };
}
