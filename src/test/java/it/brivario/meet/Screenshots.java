/*
 * Renders a view tree into an ARGB bitmap sized to the view, draws it, and writes it at full
 * quality as a PNG file whose absolute path it returns.
 */
package it.brivario.meet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a view tree into a Bitmap and writes it as PNG. */
public final class Screenshots {
    private Screenshots() {}

    public static File save(View root, String path) throws IOException {
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // so a 1080 by 1920 canvas is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
