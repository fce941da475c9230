/*
 * Shares images, meeting invitations and text through the system share chooser, and saves images
 * to the gallery. An image becomes a Bitmap, from a Glide load or an ImageView's drawable, is
 * written to a temp file under the pictures directory and is handed out as a FileProvider content
 * uri. Only one temp file is tracked, in a static field, and each shareImage call first deletes
 * the previous one through release. shareImage and release lock on the class, though the Glide
 * variant writes its file later, in a callback that runs outside that lock.
 */
package it.brivario.meet.utility;

import toast.StyledToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import it.brivario.meet.R;
import it.brivario.meet.config.Image;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.utility.ui.DateFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SharingManager {
    /**
     * Path of the latest image written for sharing; replaced by each image share and read by
     * release.
     */
    private static File tempFile;

    /**
     * Glide loads asynchronously, so this method returns at once and the file is written and
     * shared later in onResourceReady.
     */
    public static synchronized void shareImage(final Context context, final String mime, final android.net.Uri uri) {
        release();

        Glide.with(context)
                .load(uri)
                .into(new CustomTarget<Drawable>() {

                    // The drawable is used only inside onResourceReady, so there is nothing to
                    // drop when Glide clears it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition transition) {
                        try {
                            // Any failure in this block, including a drawable that is not a
                            // BitmapDrawable failing this cast or a null uri from saveBitmap, ends
                            // in an error toast carrying the exception message.
                            Bitmap myBitmap = ((BitmapDrawable) resource).getBitmap();
                            tempFile = FileManager.createTempFile(context, Environment.DIRECTORY_PICTURES, "image", FileManager.getExtensionFromMime(mime));
                            android.net.Uri sharedUri = saveBitmap(context, tempFile, myBitmap);
                            if (sharedUri == null)
                                throw new Exception(context.getString(R.string.content_not_found));
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The read grant lets the app picked in the chooser open the content
                            // uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType(mime);
                            intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            StyledToast.makeIconText(context, e.getMessage(), Toast.LENGTH_LONG, StyledToast.ERROR,
                                    R.drawable.ic_triangle_error, false).show();
                        }
                    }
                });
    }

    /**
     * Package-level accessors for the static temp file that release deletes.
     */
    static File getTempFile() {
        return tempFile;
    }

    static void setTempFile(File tempFile) {
        SharingManager.tempFile = tempFile;
    }

    /**
     * Package-level entry to storeImage; returns null when writing fails.
     */
    static android.net.Uri saveBitmap(Context context, File tempFile, Bitmap myBitmap) {
        return storeImage(context, tempFile, myBitmap);
    }


    public static void shareToGallery(final Context context, final android.net.Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition transition) {
                        // A drawable of another type becomes null, which the Bitmap overload
                        // reports with an error toast.
                        Bitmap myBitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                        shareToGallery(context, myBitmap);
                    }
                });
    }

    public static void shareToGallery(final Context context, ImageView imageView) {
        shareToGallery(context, extractBitmap(imageView));
    }

    public static void shareToGallery(final Context context, Bitmap myBitmap) {
        // insertImage returns null when the MediaStore insert fails, so a missing bitmap and a
        // failed insert share one error toast.
        if (myBitmap == null || MediaStore.Images.Media.insertImage(context.getContentResolver(), myBitmap, null, null) == null) {
            StyledToast.makeIconText(context, context.getString(R.string.content_not_found),
                    Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.ic_triangle_error, false).show();
        } else {
            StyledToast.makeText(context, context.getString(R.string.shared_gallery), Toast.LENGTH_SHORT, StyledToast.SUCCESS, false).show();
        }
    }

    /**
     * Synchronous counterpart of the uri version: the bitmap comes straight from the view, so the
     * file is written and the chooser started within the lock.
     */
    public static synchronized void shareImage(Context context, String mime, ImageView imageView) {
        release();

        try {
            tempFile = FileManager.createTempFile(context, Environment.DIRECTORY_PICTURES, "image", FileManager.getExtensionFromMime(mime));
            // Null here means the view held no extractable bitmap or the write failed; the thrown
            // message becomes the toast text.
            android.net.Uri sharedUri = getLocalBitmapUri(context, tempFile, imageView);
            if (sharedUri == null) {
                throw new Exception(context.getString(R.string.content_not_found));
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(mime);
            intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
        } catch (Exception e) {
            e.printStackTrace();
            StyledToast.makeIconText(context, e.getMessage(), Toast.LENGTH_LONG, StyledToast.ERROR,
                    R.drawable.ic_triangle_error, false).show();
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables without an intrinsic size, such as a plain color, report -1 and are drawn into
        // a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable draws at whatever bounds it had before,
        // possibly empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap extractBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // A TransitionDrawable has no single bitmap, so its current layers are rendered into a new
        // one; drawables of any other non-bitmap type give null.
        if (drawable instanceof TransitionDrawable) {
            return drawableToBitmap(drawable);
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private static android.net.Uri getLocalBitmapUri(Context context, File file, ImageView imageView) {
        android.net.Uri bmpUri = null;
        Bitmap bmp = extractBitmap(imageView);
        if (bmp == null) {
            return null;
        } else {
            bmpUri = storeImage(context, file, bmp);
        }
        return bmpUri;
    }

    /**
     * Public, so callers can remove the last temp file without starting another share.
     */
    public static synchronized void release() {
        if (tempFile != null) {
            FileManager.deleteTempFile(tempFile.getAbsolutePath());
        }
    }

    public static void shareMeeting(Context context, Invitation invitation, Locale locale) {
        // Unparsable times come back from getStr as empty strings, so the text still builds, with
        // blanks in their place.
        String start = DateFormatter.getStr(context, invitation.getStartTime(), locale);
        String end = DateFormatter.getStr(context, invitation.getEndTime(), locale);
        // Arguments fill the invitation resource in order: title, start, end, description, guest
        // url.
        String text = String.format(
                context.getString(R.string.invitation),
                invitation.getTitleToShow(context), start, end, invitation.getDescription(), invitation.getUrlGuest()
        );

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invitation_title_1) + ": " + invitation.getTitleToShow(context));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    private static android.net.Uri storeImage(Context context, File file, Bitmap image) {
        android.net.Uri uri = null;
        // The stream is closed after compress returns; an IOException from opening or closing it
        // yields a null uri.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Lossless formats such as PNG ignore the quality.
            image.compress(Image.FORMAT, Image.QUALITY, fileOutputStream);
            fileOutputStream.close();
            // The authority is the package name plus ".fileprovider", which has to match a
            // FileProvider declared by the app with a path that covers the file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }
}
