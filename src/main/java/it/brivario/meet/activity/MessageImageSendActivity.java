/*
 * Previews a freshly captured image file before sending it to a group, reusing the parent's
 * onCreate sequence. initEnvironment also reads the file path and the group. loadImage first
 * rewrites the file upright through optimizeImage and displays it only if that succeeded. The
 * rotate menu item only spins the view in 90° counterclockwise steps. On send, any pending
 * rotation is written into the file by updateCurrentImage before RESULT_OK is set.
 */
package it.brivario.meet.activity;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.Image;
import it.brivario.meet.model.Group;
import it.brivario.meet.utility.ImageManager;

import androidx.appcompat.app.ActionBar;

import org.parceler.Parcels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MessageImageSendActivity extends MessageImageActivity {

    private static final String INTENT_GROUP = "intent.group";
    private static final String INTENT_IMAGE_PATH = "image_path";

    private FloatingActionButton fabSend;
    private Group group;
    private String imagePath;
    /**
     * Number of 90° counterclockwise rotate taps; it only increases.
     */
    private int rotations = 0;
    /**
     * Set once by loadImage; sending is refused while it is false.
     */
    private boolean optimized = false;

    public static Bundle getBundle(final File imageFile, final Group group) {
        final Bundle bundle = new Bundle();
        bundle.putString(INTENT_IMAGE_PATH, imageFile.getAbsolutePath());
        bundle.putParcelable(INTENT_GROUP, Parcels.wrap(group));
        return bundle;
    }

    /**
     * Writes a rotated copy to a ".jpeg" sibling and then moves it back over
     * imagePath. Returns false on a write failure or on oversize.
     */
    private boolean optimizeImage() {
        final Matrix matrix = new Matrix();
        // Applies the rotation ImageManager reports for this file.
        matrix.postRotate(ImageManager.getRotationDegrees(this.imagePath));
        final Bitmap source = BitmapFactory.decodeFile(this.imagePath);
        final String newImagePath = this.imagePath + ".jpeg";
        try (FileOutputStream out = new FileOutputStream(newImagePath)) {
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            bitmap.compress(Image.FORMAT, Image.QUALITY, out);
            out.flush();
        } catch (final IOException | NullPointerException e) {
            e.printStackTrace();
            warningError(getString(R.string.error_unable_to_write) + " " + e.getMessage());
            return false;
        }
        // The original is deleted before the size check, so on the oversize path both files end up
        // deleted.
        new File(this.imagePath).delete();
        final File newImageFile = new File(newImagePath);
        // Reject images larger than 10 MiB
        if (newImageFile.length() > 10485760L) {
            warningError(getString(R.string.error_image_size));
            newImageFile.delete();
            return false;
        }
        // The rename result becomes the method's result, so a failed move also leaves optimized
        // false.
        return newImageFile.renameTo(new File(this.imagePath));
    }

    private boolean updateCurrentImage() {
        final Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
        if (bitmap == null) {
            return false;
        }
        final Matrix matrix = new Matrix();
        // Matches the on-screen animation; for example, 2 taps give -180°.
        final float rotation = -90.0f * this.rotations;
        matrix.postRotate(rotation);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The old file is removed first so the compressed rotated bitmap fully replaces it at the
        // same path.
        new File(this.imagePath).delete();
        try (FileOutputStream out = new FileOutputStream(this.imagePath)) {
            rotatedBitmap.compress(Image.FORMAT, Image.QUALITY, out);
            out.flush();
        } catch (final IOException | NullPointerException e) {
            e.printStackTrace();
            warningError(getString(R.string.error_unable_to_write) + " " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void bindView() {
        super.bindView();
        this.fabSend = findViewById(R.id.fab);
    }

    @Override
    void initActionBar() {
        final ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.argb(0x44, 0x00, 0x00, 0x00)));
        ab.setTitle(this.group.getName());
    }

    @Override
    void initEnvironment() {
        super.initEnvironment();
        final Intent intent = getIntent();
        this.imagePath = intent.getStringExtra(INTENT_IMAGE_PATH);
        this.group = Parcels.unwrap(intent.getParcelableExtra(INTENT_GROUP));
    }

    @Override
    void initUi() {
        initActionBar();
        loadImage();
        this.photo.setOnClickListener(view -> onPhotoClick());
        this.fabSend.setOnClickListener(this::onSendMessageClick);
    }

    @Override
    void loadImage() {
        this.optimized = optimizeImage();
        if (!this.optimized) {
            return;
        }
        Glide.with(this)
                .load(this.imagePath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this.photo);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.rotate_image, menu);
        // Returns without calling super, so only the rotate item is shown and the parent's share
        // and gallery items are not inflated.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Only an existing zero-length file is removed here; a written image is left in place.
        if (this.imagePath != null) {
            final File imageFile = new File(this.imagePath);
            if (imageFile.exists() && imageFile.length() == 0) {
                ImageManager.deleteTempFile(this.imagePath);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_rotate) {
            this.rotations++;
            // Only the view is rotated here; the file itself is rewritten at send time.
            this.photo.animate()
                    .rotation(this.rotations * -90.0f)
                    .setDuration(500)
                    .start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSendMessageClick(final View view) {
        // Sending needs a successful optimizeImage. A nonzero rotation count must also be positive
        // and be written by updateCurrentImage; for example, 3 taps rotate the file by -270°. With
        // 0 taps the optimized file is sent as is.
        if (!this.optimized || (this.rotations != 0 && (this.rotations <= 0 || !updateCurrentImage()))) {
            fatalError();
            return;
        }
        // No result data is attached; the file stays at the path the caller supplied.
        setResult(Activity.RESULT_OK);
        finishAfterTransition();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_image_send);
        App.logEvent("mv_message_image_send");
    }

}
