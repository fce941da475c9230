/*
 * Shows one chat message's image full screen. onCreate requests an overlaid action bar, sets the
 * layout, unwraps the message, and only then builds the action bar and starts loading, since both
 * read the message. GIFs load after a short delay; other images load the full content with the
 * preview as a thumbnail and report failures through warningError. A tap toggles the action bar, a
 * drag on the hauler view dismisses the screen, and the menu shares the image or saves it to the
 * gallery.
 */
package it.brivario.meet.activity;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import app.futured.hauler.HaulerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.github.chrisbanes.photoview.PhotoView;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Message;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.SharingManager;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.UiInterface;

import org.parceler.Parcels;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MessageImageActivity extends AbstractAppActivity implements UiInterface {

    /**
     * The same key is written by getBundle and read back in initEnvironment.
     */
    private static final String INTENT_MESSAGE = "message";

    PhotoView photo;
    private HaulerView haulerView;
    private Message message;
    /**
     * Runs the delayed GIF load; onDestroy empties its queue so the load cannot fire after the
     * activity is gone.
     */
    private final Handler handler = new Handler();

    /**
     * The message is wrapped with Parceler under INTENT_MESSAGE, which initEnvironment later reads
     * from the intent extras.
     */
    public static Bundle getBundle(final Message message) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_MESSAGE, Parcels.wrap(message));
        return bundle;
    }

    private RequestListener<Drawable> getImageLoaderListener(final Context context) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(final GlideException e, final Object model, final Target target, final boolean isFirstResource) {
                // Without a fast connection the warning is the no-connection text. Otherwise it is
                // the Glide exception message, or the unknown-error text when the exception is
                // null.
                final String warning = ConnectivityChecker.isConnectedFast(context) ? (e != null) ? e.getMessage() : getString(R.string.unknown_error) : getString(R.string.no_connection);
                warningError(warning);
                // Returning false leaves Glide's normal failure handling for the target in place.
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, final Object model, final Target target, final DataSource dataSource, final boolean isFirstResource) {
                // Returning false lets Glide set the drawable on the view as usual.
                return false;
            }
        };
    }

    private void onSaveToGallery() {
        final PermissionsManager manager = new PermissionsManager(this);
        // Saving is wrapped in a callback so it can run either right away or after the permission
        // request.
        final CallbackInterface ci = () -> SharingManager.shareToGallery(this, this.photo);
        // If the gallery permission still needs checking, a non-cancelable dialog explains it and
        // hands the callback to checkForGallery only on OK. Otherwise the image is saved
        // immediately.
        if (manager.shouldCheckGallery()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_warning)
                    .setTitle(R.string.write_gallery)
                    .setMessage(R.string.write_gallery_permission_description)
                    .setPositiveButton(android.R.string.ok, (di, i) -> manager.checkForGallery(ci))
                    .show();
            return;
        }
        ci.execute();
    }

    @Override
    public void bindView() {
        this.photo = findViewById(R.id.image);
        this.haulerView = findViewById(R.id.hauler);
    }

    void initActionBar() {
        final ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        // The message's created value is read as milliseconds.
        final Date messageDate = DateManager.getDate(this.message.getCreated(), TimeUnit.MILLISECONDS);
        ab.setDisplayHomeAsUpEnabled(true);
        // Alpha 0x44 (68/255, about 27%) black keeps the overlaid bar translucent over the image.
        ab.setBackgroundDrawable(new ColorDrawable(Color.argb(0x44, 0x00, 0x00, 0x00)));
        ab.setTitle(this.message.getOwner().getTitle());
        // The subtitle reads as "day, hour", formatted in the app's language.
        ab.setSubtitle(DateManager.getDay(messageDate, getLanguage()).concat(", ").concat(DateManager.getHour(messageDate, getLanguage())));
    }

    void initEnvironment() {
        this.message = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_MESSAGE));
    }

    void initUi() {
        initActionBar();
        loadImage();
        this.photo.setOnClickListener(view -> onPhotoClick());
        // Dragging the image away finishes the activity with its exit transition.
        this.haulerView.setOnDragDismissedListener(direction -> finishAfterTransition());
    }

    void loadImage() {
        // GIFs take a separate path: a delay of 500 ms, a 15 s timeout and a cross-fade. They have
        // no thumbnail or failure listener.
        if (this.message.getMime().equals("image/gif")) {
            this.handler.postDelayed(() -> Glide.with(this)
                            .asGif()
                            .load(MessageImageActivity.this.message.getContent())
                            .timeout(15 * 1000)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(MessageImageActivity.this.photo),
                    500);
            return;
        }
        // The preview is loaded from the message properties with a 10 s timeout and shown until
        // the full image arrives. Both requests cache the source data on disk and report failures
        // through the same listener type.
        final RequestBuilder<Drawable> thumbLoader = Glide.with(this)
                .load(this.message.getProperties().getPreview().getUri())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .timeout(10 * 1000)
                .listener(getImageLoaderListener(this));
        Glide.with(this)
                .load(this.message.getContent())
                .dontAnimate()
                .timeout(15 * 1000)
                .thumbnail(thumbLoader)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(getImageLoaderListener(this))
                .into(this.photo);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and before any content is set.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView();
        initEnvironment();
        initUi();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.only_share, menu);
        menuInflater.inflate(R.menu.save_to_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed GIF load.
        this.handler.removeCallbacksAndMessages(null);
        SharingManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {
            SharingManager.shareImage(this, this.message.getMime(), this.photo);
        } else if (itemId == R.id.menu_gallery) {
            onSaveToGallery();
        }
        // Handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    void onPhotoClick() {
        final ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        if (ab.isShowing()) {
            ab.hide();
        } else {
            ab.show();
        }
    }

    /**
     * Separate from onCreate so a subclass can use its own layout and event name.
     */
    void setContentView() {
        setContentView(R.layout.activity_image_view);
        App.logEvent("mv_message_image_view");
    }

}
