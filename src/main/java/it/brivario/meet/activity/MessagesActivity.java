/*
 * Runs the chat screen for one group: it pages messages in from the server, lets the user compose
 * text, image and voice messages, and reacts to chat and presence broadcasts. onCreate reads the
 * group from the intent, registers the receivers, sets up the recorder, player and views, then
 * loads the first page with a null cursor and flushes queued messages. Outgoing messages are built
 * by getPreparedMessage from the input text or a pending media file, shown at position 0 of the
 * reversed list and handed to ChatManager for delivery. Voice recording is driven by touch
 * gestures on the record button, and stopRecording sends each gesture outcome to its completion
 * path. The reply target and the new-message counters are static, so they are shared across
 * instances of this screen.
 */
package it.brivario.meet.activity;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import timber.log.Timber;
import toast.StyledToast;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.MessagesAdapter;
import it.brivario.meet.adapter.MessagesInterface;
import it.brivario.meet.adapter.PhoneStateListener;
import it.brivario.meet.adapter.UserPresenceListener;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.Image;
import it.brivario.meet.config.MessageVoice;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.Destination;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.GroupProperties;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.ItemAbstract;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageProperties;
import it.brivario.meet.model.MessageStatusUpdate;
import it.brivario.meet.model.MessageStatusUser;
import it.brivario.meet.model.Participant;
import it.brivario.meet.model.User;
import it.brivario.meet.service.mFirebaseMessagingService;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.ImageManager;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.PlayerChat;
import it.brivario.meet.utility.SharingManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.AbstractPaginationReverseScrollListener;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.PlayerAudioView;

import org.parceler.Parcels;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Activity to manage the list of messages and the input corresponding
 * to the message.
 */

public final class MessagesActivity extends AbstractCallFeaturesActivity implements MessagesInterface {

    /**
     * Outcome passed to stopRecording. CANCELED discards the file, LOCKED keeps recording
     * hands-free, LOCK_DONE finishes a locked recording and shows the preview with a send button,
     * and RELEASED finishes and sends at once through onRecordingCompleted(true).
     */
    public enum RecordingBehaviour {
        CANCELED,
        LOCKED,
        LOCK_DONE,
        RELEASED
    }

    /**
     * Direction tracked while the record button is held. CANCELING is a mostly horizontal drag,
     * LOCKING a mostly vertical one, and NONE means no direction has been chosen yet.
     * stopRecording sets it back to NONE after each gesture.
     */
    public enum UserBehaviour {
        CANCELING,
        LOCKING,
        NONE
    }

    /**
     * Extra keys written by getBundle and read back by initEnvironment and setSharedMessage.
     * INTENT_GROUP is also read from the group edit result, so the edit screen must use the same
     * key.
     */
    private static final String INTENT_GROUP = "intent.group";
    private static final String INTENT_IMAGE = "image";
    private static final String INTENT_TEXT = "text";
    private ActionBar actionBar;
    /**
     * Set after the broadcast receivers are registered in initEnvironment; onDestroy unregisters
     * only when this flag is true.
     */
    private boolean receiverRegistered;
    /**
     * Messages picked through onSelectMessage and onDeselectMessage. Its size switches the action
     * bar between selection mode (greater than zero) and normal mode in onSelectedMessageUpdated.
     */
    private List<Message> selectedMessages;
    private UserBehaviour userBehaviour = UserBehaviour.NONE;
    private Animation animBlink,
            animJump,
            animJumpFast;
    private Group group;
    private ImageButton attachmentView,
            backspaceView,
            cameraView,
            emojiButtonView;
    private ImageView presenceImage,
            recordLockView,
            recordingLockArrowView,
            recordingMicView,
            recordingWheelCoverView,
            recordingWheelView;
    private EmojiPickerView emojiPickerView;
    /**
     * dp is the number of pixels in one density-independent pixel, set in initUi. firstX and
     * firstY are the raw coordinates where the record press began, and lastX and lastY the
     * previous move. cancelOffset and lockOffset are the drag distances beyond which a swipe
     * cancels or locks.
     */
    private float dp = 0, lastX, lastY, firstX, firstY, cancelOffset, lockOffset;
    private FloatingActionButton fabGotoBottom,
            fabRecord,
            fabRecordStop,
            fabSend;
    /**
     * Number of half-second ticks of the recording timer; dividing by 2 gives elapsed seconds.
     */
    private int audioTotalTime;
    private Menu menu;
    private TextView titleView,
            subtitleView;
    private LinearLayout editMessageView,
            audioPlayerMainView;
    private LinearLayout parentMessageView;
    /**
     * cursor is the server's pagination token for the next older page, and null means there is no
     * further page (isLastPage). language is passed to DateManager when formatting days and hours.
     */
    private String cursor,
            language;
    /**
     * Static, so a chosen reply target survives recreation of the activity. It is set by
     * onReplyMessages, attached to the next message in getPreparedMessage, and cleared once that
     * message is sent.
     */
    private static Message parentMessage;
    private ImageView avatarImage;
    private MaterialLetterIcon avatarColor;
    private TextView dateView,
            networkUnavailableView,
            newMessageView,
            newMessageCountView;
    /**
     * Whether the current user may send images. When false, the attachment and camera buttons stay
     * hidden in every state that would otherwise show them.
     */
    private boolean hasImages = false;
    private View audioPlayerSmallView,
            recordingCancelView,
            recordingCancel2View,
            recordingLockView;
    /**
     * isRecordDeleting blocks new recording touches for the 1250 ms delete animation.
     * stopTrackingAction makes move events be ignored once a swipe has cancelled, locked or
     * released the recording.
     */
    private boolean isRecordDeleting,
            stopTrackingAction;
    /**
     * True after an upward swipe locked the recording. While it is set, stopRecording resets the
     * gesture visuals but leaves the recorder running.
     */
    private boolean isRecordLocked = false;
    /**
     * False while a page request is in flight; the pagination scroll listener reads it so it does
     * not start a second load.
     */
    private boolean isLoadCompleted = true;
    private final Handler chatAudioHandler = new Handler();
    private final Handler dateHandler = new Handler();
    private TimerTask recordingTimerTask;
    private Timer audioTimer;
    private TextView recordingTimerView;
    private PlayerAudioView recorderPlayerAudioView;
    /**
     * Formats elapsed recording time. startRecording sets its zone to UTC so a Date built from
     * elapsed milliseconds prints as a duration with no local offset.
     */
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("m:ss", Locale.getDefault());
    private Handler recordingHandler;
    private EditText messageView;
    private MessagesAdapter messagesAdapter;
    private RecyclerView messagesView;
    /**
     * Static state behind the new-message notice. latestItemPosition is the first visible adapter
     * position seen last, newMessages counts unseen incoming messages, and latestReadPosition is
     * the position that the notice jumps to.
     */
    private static int latestItemPosition,
            latestReadPosition,
            newMessages;
    private PlayerChat playerChat;
    /**
     * Pending media for the next message. Whichever is non-null decides the message type in
     * getPreparedMessage, and onDestroy deletes any file still left here.
     */
    private File imageFile,
            recordAudioFile;
    private MediaRecorder mediaRecorder;
    /**
     * Set when a message arrives while application.isUsingDevice() is false; onResume then posts
     * the read status for the group and clears it.
     */
    private static boolean shouldNotifyRead;
    private final Handler gotoLatestMessageHandler = new Handler();

    /**
     * Loads a page with no search filter.
     */
    private void loadItems(final String cursor) {
        loadItems(cursor, "");
    }

    /**
     * Requests 50 messages after the given cursor, where a null cursor asks for the newest page.
     * An empty search string is sent as null so that no filter is applied.
     */
    private void loadItems(final String cursor, final String search) {
        showProgressBar();
        final String searchParam = search.isEmpty() ? null : search;
        // Cleared before the request is made so that the scroll listener cannot start another page
        // load while this one runs.
        isLoadCompleted = false;
        final Disposable disposable = ServiceFactory.createMessageService()
                .get(group.getId(), cursor, 50, searchParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(15, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    isLoadCompleted = true;
                    hideProgressBar();
                    final int message = ConnectivityChecker.isConnectedFast(this) ?
                            R.string.timeout_short : R.string.network_no_internet;
                    Snackbar.make(messagesView,
                            message,
                            Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW)
                            .setAction(R.string.dlg_error_try_again, (v) -> loadItems(cursor, search))
                            .show();
                }))
                .subscribe(response -> {
                            hideProgressBar();
                            isLoadCompleted = true;
                            // Stores the next cursor before the items are added, so the next
                            // scroll-triggered load continues from it; a null value ends
                            // pagination.
                            MessagesActivity.this.cursor = response.getCursor();
                            runOnUiThread(() -> {
                                // Here cursor is the parameter, the one that was requested, not
                                // the field just updated. On the first page, queued unsent
                                // messages are placed first and the server results added after
                                // them. The list then jumps to position 0, the newest message, and
                                // smooth-scrolls there again after 750 ms.
                                if (cursor == null) {
                                    setWaitingMessages();
                                    messagesAdapter.addItems(response.getResults());
                                    messagesView.scrollToPosition(0);
                                    gotoLatestMessageHandler.postDelayed(() -> messagesView.smoothScrollToPosition(0), 750);
                                } else {
                                    messagesAdapter.addItems(response.getResults());
                                }
                            });
                        }, (e) -> {
                            // On failure the load is still marked complete and queued messages are
                            // still shown, so unsent messages stay visible without a network. The
                            // error is handed to application.checkApiFailure when the application
                            // is available.
                            isLoadCompleted = true;
                            hideProgressBar();
                            setWaitingMessages();
                            if (application != null)
                                application.checkApiFailure(e);
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    // Check if the message belongs to the current user
    private boolean belongCurrentUser(final Message message) {
        // True only when the owner, the current user and the owner id are all non-null and the
        // owner id equals the user's contact id; any null along the way gives false.
        return message.getOwner() != null &&
                getCurrentUser() != null &&
                message.getOwner().getId() != null &&
                message.getOwner().getId().equals(getCurrentUser().getContactId());
    }

    // Delete audio file
    private void deleteCurrentAudioFile() {
        // Deletes the recording only when it exists on disk and then drops the reference, so
        // getPreparedMessage no longer builds a voice message from it.
        if (recordAudioFile != null && recordAudioFile.exists()) {
            recordAudioFile.delete();
            recordAudioFile = null;
        }
    }

    // Delete image file
    private void deleteCurrentImageFile() {
        // Same as the audio case: the image reference is dropped only after an existing file is
        // deleted.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
            imageFile = null;
        }
    }

    /**
     * Plays the discard animation: the mic rises, flips and falls into the sliding wheel. Stop and
     * send are hidden and record is shown but disabled until the delayed restore runs. It does not
     * touch the recorder or the file; callers do that.
     */
    private void deleteRecording() {
        recordingCancel2View.setVisibility(View.GONE);
        recordingMicView.setVisibility(View.VISIBLE);
        recordingMicView.setRotation(0);
        isRecordDeleting = true;
        fabRecordStop.hide();
        fabSend.hide();
        fabRecord.show();
        fabRecord.setEnabled(false);

        // After 1250 ms the record button is enabled again and the input row is restored. The mic
        // animations take 500 ms and then 350 ms before the wheel retracts.
        recordingHandler.postDelayed(() -> {
            isRecordDeleting = false;
            fabRecord.setEnabled(true);
            emojiButtonView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            if (hasImages) {
                attachmentView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
            }
        }, 1250);
        // The mic moves up by 150 dp, turns 180 degrees and grows by 0.6 of its scale over 500 ms;
        // with dp = 3, the upward move is 450 px.
        recordingMicView.animate()
                .translationY(-dp * 150)
                .rotation(180)
                .scaleXBy(0.6F)
                .scaleYBy(0.6F)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                        // The wheel and its cover start 40 dp to the left and slide in while the
                        // mic rises, and the cover turns -120 degrees.
                        recordingWheelView.setTranslationX(-dp * 40);
                        recordingWheelCoverView.setTranslationX(-dp * 40);
                        recordingWheelCoverView.animate()
                                .translationX(0)
                                .rotation(-120)
                                .setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .start();
                        recordingWheelView.animate()
                                .translationX(0)
                                .setDuration(350)
                                .setInterpolator(new DecelerateInterpolator())
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {
                                        recordingWheelView.setVisibility(View.VISIBLE);
                                        recordingWheelCoverView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                }).start();
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // The second phase brings the mic back down to its resting place at scale
                        // 1 over 350 ms.
                        recordingMicView.animate()
                                .translationY(0)
                                .scaleX(1F)
                                .scaleY(1F)
                                .setDuration(350)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {
                                        // The mic is hidden and its rotation reset. The cover
                                        // turns back, and both wheel views slide 40 dp out after a
                                        // 250 ms delay; the message field reappears when the
                                        // cover's slide ends.
                                        recordingMicView.setVisibility(View.INVISIBLE);
                                        recordingMicView.setRotation(0);
                                        recordingWheelCoverView.animate().rotation(0).setDuration(150).setStartDelay(50).start();
                                        recordingWheelView.animate()
                                                .translationX(-dp * 40)
                                                .setDuration(200)
                                                .setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .start();
                                        recordingWheelCoverView.animate()
                                                .translationX(-dp * 40)
                                                .setDuration(200)
                                                .setStartDelay(250)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .setListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(@NonNull Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(@NonNull Animator animation) {
                                                        messageView.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(@NonNull Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                                    }
                                                }).start();
                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                }).start();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                })
                .start();
    }

    // Hide soft keyboard
    private void dismissKeyboard() {
        // Uses the focused view's window token and does nothing when no view has focus.
        final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        }
    }

    /**
     * Get the bundle passed when you open this activity.
     *
     * @param group      the group.
     * @param message    the message eventually shared with the app.
     * @param imagePath  the path of the image eventually shared with the app.
     * @return the bundle.
     */
    public static Bundle getBundle(final Group group, final String message, final Uri imagePath) {
        // The group is wrapped with Parceler. Text and image are stored only when non-null, so
        // setSharedMessage reads null for an absent key. The image Uri is stored as a string and
        // parsed back later.
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_GROUP, Parcels.wrap(group));
        if (message != null) {
            bundle.putString(INTENT_TEXT, message);
        }
        if (imagePath != null) {
            bundle.putString(INTENT_IMAGE, imagePath.toString());
        }
        return bundle;
    }

    // Get current contact in chat
    private Contact getCurrentContact() {
        // Takes the first participant as the chat's contact for calls, presence and phone-state
        // checks, so the participant list must not be empty.
        return group.getParticipants().get(0);
    }

    // Prepare the message to send
    private Message getPreparedMessage(String content) {
        // Check if message is null only in case of input text is empty (message isn't a media)
        if (content.isEmpty() && recordAudioFile == null && imageFile == null)
            return null;

        // Each new message gets a random UUID id, the current user as owner, an ISO creation time
        // and the status icon "wait". onSelectedMessageUpdated looks for that same status before
        // it offers delete.
        final Message message = new Message();
        message.setId(UUID.randomUUID().toString());
        message.setOwner(getCurrentUser().toContact());
        message.setCreated(DateManager.getIso(new Date(), TimeUnit.MILLISECONDS));
        message.setStatusIcon("wait");

        // A pending recording takes priority over a pending image, and an image over text. Typed
        // text is not part of a media message, and onSendMessageClick still clears the input
        // afterwards.
        if (recordAudioFile != null) { // Audio message
            int duration = 0;
            // Duration is in whole seconds from the player's milliseconds. For example, 1800 ms
            // becomes 1 second, while 900 ms becomes 0 and returns null, so the message is not
            // sent. When the player has no media, duration stays 0 and the message is still built.
            if (recorderPlayerAudioView != null && recorderPlayerAudioView.hasMedia()) {
                if (recorderPlayerAudioView.getDuration() > 0)
                    duration = recorderPlayerAudioView.getDuration() / 1000;
                if (duration == 0) {
                    return null;
                }
            }

            final MessageProperties messageProperties = new MessageProperties();
            messageProperties.setDuration(duration);

            message.setType("voice_message");
            message.setMime("audio/aac");
            message.setProperties(messageProperties);
            message.setContentPath(recordAudioFile.getAbsolutePath());
        } else if (imageFile != null) { // Image message
            final MessageProperties messageProperties = new MessageProperties();
            // Image messages carry preview properties from ImageManager, and both content and
            // contentPath hold the local file path that sharing and saving later parse as a Uri.
            messageProperties.setPreview(ImageManager.getImageProperties(imageFile));

            message.setType("image_message");
            message.setMime(ImageManager.getMime(imageFile));
            message.setProperties(messageProperties);
            message.setContent(imageFile.getAbsolutePath());
            message.setContentPath(imageFile.getAbsolutePath());
        } else { // Text message
            message.setType("message");
            message.setMime("text/plain");
            message.setEncoding("utf-8");
            message.setContent(content);
        }

        // Manage reply message
        if (parentMessage != null) {
            // A reply stores both the parent id and the parent message object itself.
            message.setParentId(parentMessage.getId());
            message.setParent(parentMessage);
        }
        return message;
    }

    // Get the text of messages selected
    private String getSelectedContent() {
        // Builds the text copied to the clipboard. One message gives its raw content. Several give
        // one line each, as "[ day, hour] owner: text", in the order they were selected, with type
        // labels in place of image and voice content.
        final int totalItems = selectedMessages.size();
        if (totalItems == 0)
            return "";

        final StringBuilder result = new StringBuilder();

        // One message selected
        if (totalItems == 1) {
            result.append(selectedMessages.get(0).getContent());
        } else { // Multiple messages
            for (int i = 0; i < totalItems; i++) {
                final Message currentMessage = selectedMessages.get(i);
                final Date date = DateManager.getDate(currentMessage.getCreated(), TimeUnit.MILLISECONDS);
                result.append("[ ")
                        .append(DateManager.getDay(date, language))
                        .append(", ")
                        .append(DateManager.getHour(date, language))
                        .append("] ")
                        .append(currentMessage.getOwner().getTitle())
                        .append(": ");

                if (currentMessage.getType().equals("image_message")) {
                    result.append(getString(R.string.type_image_message));
                } else if (currentMessage.getType().equals("voice_message")) {
                    result.append(getString(R.string.type_audio_message));
                } else {
                    result.append(currentMessage.getContent());
                }

                // The newline goes only between entries, so there is no trailing newline.
                if (i < totalItems - 1)
                    result.append("\n");
            }
        }
        return result.toString();
    }

    // Hide date header when scroll recycle view
    private void hideDate() {
        final Animation animation = new AlphaAnimation(1, 0F); // Change alpha from fully visible to invisible
        animation.setDuration(500); // duration - half a second
        animation.setFillAfter(true); // Keep the status on end animation
        // An AlphaAnimation with fillAfter leaves the header drawn transparent while its
        // visibility stays VISIBLE; showDate fades it back in from there.
        dateView.startAnimation(animation);
    }

    private void hideEmojiView() {
        emojiPickerView.setVisibility(View.GONE);
        // Restores the emoji icon on the toggle button, which showEmojiView swaps for a keyboard
        // icon.
        emojiButtonView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_emoji));
    }

    // Init action bar
    private void initActionBar() {
        // Replaces the standard title with the actionbar_chat layout. Its views are kept in fields
        // so that setAvatar, setSubtitle and onSelectedMessageUpdated can update them later.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_chat);

        final View view = actionBar.getCustomView();
        final ImageButton backButton = view.findViewById(R.id.btn_back);
        final ImageButton videoButton = view.findViewById(R.id.btn_video);
        final LinearLayout mainLayout = view.findViewById(R.id.ac_chat_layout_main);
        avatarImage = view.findViewById(R.id.avatar_image);
        presenceImage = view.findViewById(R.id.status_icon);
        avatarColor = view.findViewById(R.id.avatar_color);
        titleView = view.findViewById(R.id.title_view);
        subtitleView = view.findViewById(R.id.subtitle_view);

        // The video button in the custom bar stays hidden; calls are offered through the options
        // menu instead.
        videoButton.setVisibility(View.GONE);

        titleView.setText(group.getName()); // Set group title
        setAvatar();
        setSubtitle();

        // Tapping the header opens group details in multi chats and contact details otherwise. The
        // contact is captured once here and reused by the three listeners.
        if (group.getType().equals("multi")) { // Manage actions for multi group
            mainLayout.setOnClickListener(v -> showGroupDetails(group, messagesView));
            avatarImage.setOnClickListener(v -> showGroupDetails(group, messagesView));
            avatarColor.setOnClickListener(v -> showGroupDetails(group, messagesView));
        } else { // Manage actions for single group
            final Contact contact = getCurrentContact();
            mainLayout.setOnClickListener(v -> showCompanyContact(contact, messagesView));
            avatarImage.setOnClickListener(v -> showCompanyContact(contact, messagesView));
            avatarColor.setOnClickListener(v -> showCompanyContact(contact, messagesView));
        }
        backButton.setOnClickListener(v -> onBackButtonPressed());
    }

    // Init audio player
    private void initAudioPlayer() {
        // Wraps the small player layout used to preview a recorded voice message before it is
        // sent.
        recorderPlayerAudioView = new PlayerAudioView(this, audioPlayerSmallView);
    }

    // Set emoji icons
    private void initEmoji() {
        // A picked emoji is appended to the end of the input text, not inserted at the cursor. The
        // grid is then set up for the current orientation.
        emojiPickerView.setOnEmojiPickedListener(emoji -> messageView.append(emoji.getEmoji()));
        emojiPickerView.setVisibility(View.GONE);
        setEmojiUi(this.getResources().getConfiguration().orientation);
    }

    // Init all environment useful to this activity
    private void initEnvironment() {
        // Must run first in onCreate, because it sets group, language, hasImages and
        // selectedMessages, which the other init steps and the receivers read. It also marks this
        // group as the open chat; onDestroy clears that again.
        actionBar = getSupportActionBar();
        language = application.getLanguage();
        group = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_GROUP));
        hasImages = getCurrentUser().getChatImages();
        selectedMessages = new ArrayList<>();
        application.setCurrentChatId(group.getId());

        // Set action to intercept by broadcast receiver
        final IntentFilter intentFilter = new IntentFilter();
        // Chat events delivered to receiver, which drops events that carry another group's id.
        intentFilter.addAction("event.audio_engine.READY");
        intentFilter.addAction("event.audio_engine.TERMINATED");
        intentFilter.addAction("event.chat.FINISH_ACTIVITY");
        intentFilter.addAction("event.chat.MESSAGE_RECEIVED");
        intentFilter.addAction("event.chat.MESSAGE_STATUS_UPDATE");
        intentFilter.addAction("event.chat.MESSAGE_UPDATED");
        broadcastManager.registerReceiver(receiver, intentFilter);

        // Presence and phone-state events are subscribed to only for single chats.
        if (group != null && group.getType().equals("single")) {
            final IntentFilter intentPresenceFilter = new IntentFilter();
            intentPresenceFilter.addAction("event.presence.PHONE_STATE_CHANGED");
            intentPresenceFilter.addAction("event.presence.PHONE_STATE_RESET");
            intentPresenceFilter.addAction("event.presence.USER_PRESENCE_CHANGED");
            intentPresenceFilter.addAction("event.presence.USER_PRESENCE_RESET");
            broadcastManager.registerReceiver(presenceReceiver, intentPresenceFilter);
        }
        receiverRegistered = true;
        playerChat = new PlayerChat(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecorder() {
        // Bound to the main looper so that ticks from the Timer thread can post text updates to
        // the UI.
        recordingHandler = new Handler(Looper.getMainLooper());
        animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
        animJump = AnimationUtils.loadAnimation(this, R.anim.jump);
        animJumpFast = AnimationUtils.loadAnimation(this, R.anim.jump_fast);

        // Set listener
        fabRecord.setOnTouchListener((v, event) -> {
            // Each touch event is checked for recording permission, and only when it is granted
            // does onRecordingStartClick handle it. Returning true consumes the event, so the
            // button keeps getting the move and up events of the gesture.
            new PermissionsManager(this)
                    .checkForVoiceMessage(() ->
                            onRecordingStartClick(v, event));
            return true;
        });
    }

    // Init view
    private void initUi() {
        initActionBar();
        initEmoji();

        // Pixels per dp on this screen; at density 3, dp is 3 and a 150 dp offset is 450 px.
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());

        // Tapping the input hides the emoji panel after 100 ms and jumps to the newest message
        // after 400 ms; gaining focus does the same jump.
        messageView.setOnClickListener(v -> {
            new Handler().postDelayed(() -> onGotoBottomClick(null), 400);
            new Handler().postDelayed(this::hideEmojiView, 100);
        });
        messageView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new Handler().postDelayed(() -> onGotoBottomClick(null), 400);
            }
        });
        messageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // beforeTextChanged sees the old text, so the non-cancelable warning appears on
                // the first edit after the text passes 2000 characters and again on each further
                // edit.
                if (s.length() > 2000) {
                    AlertDialogWrapper.getDialog(MessagesActivity.this, hasDarkTheme)
                            .setCancelable(false)
                            .setTitle(getString(R.string.dlg_warning))
                            .setMessage(getString(R.string.max_char_warning))
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Whitespace-only input switches to record mode, showing media buttons when images
                // are allowed; any other text switches to send mode with a backspace button.
                if (editable.toString().trim().length() == 0) {
                    fabRecord.show();
                    fabSend.hide();
                    if (hasImages) {
                        attachmentView.setVisibility(View.VISIBLE);
                        cameraView.setVisibility(View.VISIBLE);
                    }
                    backspaceView.setVisibility(View.GONE);
                } else {
                    fabRecord.hide();
                    fabSend.show();
                    attachmentView.setVisibility(View.GONE);
                    cameraView.setVisibility(View.GONE);
                    backspaceView.setVisibility(View.VISIBLE);
                }

                // Fix messages recycle view padding (move up after newline)
                final int lineCount = messageView.getLineCount();
                // From 3 lines up to the field's max lines, the list gets 20 dp of bottom padding
                // per extra line and scrolls by the same amount. For example, 4 lines at dp = 3
                // gives 60 * 3 = 180 px. Under 3 lines the padding is reset, and beyond max lines
                // it is left unchanged.
                if (lineCount > 2 && lineCount <= messageView.getMaxLines()) {
                    final int lastLinePadding = ((int) (20 * dp)) * (lineCount - 1);
                    messagesView.setPadding(0, 0, 0, lastLinePadding);
                    messagesView.requestLayout();
                    messagesView.scrollBy(0, lastLinePadding);
                } else if (lineCount < 3) {
                    messagesView.setPadding(0, 0, 0, 0);
                    messagesView.requestLayout();
                }
            }
        });

        // Attachment and camera stay hidden for users who may not send images.
        if (!hasImages) {
            attachmentView.setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);
        }

        backspaceView.setOnLongClickListener(v -> onBackspaceLongClick());
        backspaceView.setVisibility(View.GONE);

        // Starting state: every overlay, recording hint and secondary button is hidden until some
        // action needs it.
        dateView.setVisibility(View.GONE);
        fabGotoBottom.hide();
        networkUnavailableView.setVisibility(View.GONE);
        newMessageView.setVisibility(View.GONE);
        newMessageCountView.setVisibility(View.GONE);
        parentMessageView.setVisibility(View.GONE);
        audioPlayerMainView.setVisibility(View.GONE);
        recordingLockView.setVisibility(View.GONE);
        recordingCancelView.setVisibility(View.GONE);
        recordingCancel2View.setVisibility(View.GONE);
        recordingMicView.setVisibility(View.GONE);
        recordingWheelView.setVisibility(View.GONE);
        recordingWheelCoverView.setVisibility(View.GONE);
        recordingTimerView.setVisibility(View.GONE);
        fabSend.hide();
        fabRecordStop.hide();
        fabRecord.setCompatElevation(0);

        // A reversed layout with stackFromEnd puts position 0 at the bottom as the newest message,
        // so adding at 0 and scrolling to 0 shows the latest item.
        messagesAdapter = new MessagesAdapter(this, group, application.getCurrentUser(), application.getLanguage(), this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        messagesView.setLayoutManager(layoutManager);
        messagesView.setAdapter(messagesAdapter);
        // Pagination hooks: loading stops at the last page (null cursor), waits while a load is
        // running, and asks for the next page with the current cursor field.
        messagesView.addOnScrollListener(new AbstractPaginationReverseScrollListener(layoutManager) {

            @Override
            protected boolean isLastPage() {
                return cursor == null;
            }

            @Override
            protected boolean isLoadCompleted() {
                return isLoadCompleted;
            }

            @Override
            protected void loadMoreItems() {
                loadItems(cursor);
            }

            @Override
            protected void showGotoBottom() {
                final Animation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(500);
                animation.setFillAfter(true);
                fabGotoBottom.startAnimation(animation);
                fabGotoBottom.show();
                // The count badge is made visible here only when newMessages is exactly 1.
                if (newMessages == 1) {
                    newMessageCountView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void hideGotoBottom() {
                final Animation animation = new AlphaAnimation(1, 0F); // Change alpha from fully visible to invisible
                animation.setDuration(300);
                animation.setFillAfter(true); // Keep the status on end animation
                fabGotoBottom.startAnimation(animation);
                fabGotoBottom.hide();
                newMessageCountView.setVisibility(View.GONE);
            }

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                // When the first visible position changes, the header shows the day of the last
                // visible item, which is the oldest on screen in this reversed list, or the
                // "yesterday" text when the adapter gives no date.
                final int currentItemPosition = getFirstVisibleItemPosition();

                // Manage date header
                if (currentItemPosition != latestItemPosition) {
                    latestItemPosition = currentItemPosition;
                    final int lastVisibleItemPosition = getLastVisibleItemPosition();
                    final Date date = messagesAdapter.getItemDate(lastVisibleItemPosition);

                    if (date == null) { // last item in the list has no date!
                        showDate(getString(R.string.date_yesterday));
                    } else {
                        showDate(DateManager.getDay(date, language));
                    }

                    // Manage new messages notification
                    if (latestItemPosition >= currentItemPosition) {
                        // Each change of position, while latestReadPosition is at or past the new
                        // first visible item, counts one unseen message as read. For example, with
                        // 3 unseen and a read position of 2, reaching position 1 leaves 2 unseen
                        // and a read position of 1. Below 1 unseen, everything resets and the
                        // badge is hidden.
                        if (latestReadPosition >= latestItemPosition) {
                            newMessages = newMessages - 1;
                            if (newMessages < 1) {
                                newMessages = 0;
                                latestReadPosition = 0;
                                newMessageCountView.setVisibility(View.GONE);
                            } else {
                                latestReadPosition = latestReadPosition - 1;
                                newMessageCountView.setText(String.valueOf(newMessages));
                            }
                            newMessageView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    // Bind view with item layout
    @Override
    public void bindView() {
        // Caches every view this activity uses; the init methods and handlers all assume these
        // fields are already filled.
        attachmentView = findViewById(R.id.message_button_attachment);
        backspaceView = findViewById(R.id.message_button_backspace);
        cameraView = findViewById(R.id.message_button_camera);
        dateView = findViewById(R.id.messages_date_view);
        editMessageView = findViewById(R.id.edit_message_view);
        emojiButtonView = findViewById(R.id.message_button_emoji);
        emojiPickerView = findViewById(R.id.messages_emoji_view);
        fabGotoBottom = findViewById(R.id.fab_goto_bottom);
        fabSend = findViewById(R.id.fab_send);
        messagesView = findViewById(R.id.recycler_view);
        messageView = findViewById(R.id.message_input_view);
        networkUnavailableView = findViewById(R.id.messages_network_unavailable);
        newMessageCountView = findViewById(R.id.new_mex_count);
        newMessageView = findViewById(R.id.new_mex);
        parentMessageView = findViewById(R.id.parent_message_view);
        fabRecord = findViewById(R.id.fab_record);
        fabRecordStop = findViewById(R.id.fab_stop_record);
        recordingCancelView = findViewById(R.id.recording_cancel);
        recordingCancel2View = findViewById(R.id.recording_cancel_2);
        recordingLockArrowView = findViewById(R.id.recording_lock_arrow);
        recordingLockView = findViewById(R.id.recording_lock_view);
        recordingMicView = findViewById(R.id.recording_mic_view);
        recordingWheelView = findViewById(R.id.recording_wheel_view);
        recordingWheelCoverView = findViewById(R.id.recording_wheel_cover_view);
        recordingTimerView = findViewById(R.id.recording_timer_view);
        recordLockView = findViewById(R.id.record_lock_view);
        audioPlayerMainView = findViewById(R.id.audio_player_1);
        audioPlayerSmallView = findViewById(R.id.audio_player);
    }

    // Notify that messages are been read to all participants
    @SuppressLint("CheckResult")
    private void notifyMessagesRead(final String group) {
        // Marks the whole group as read on the server rather than single messages. It uses a
        // RetryWithDelay(30, 3000) policy, and errors are only printed and logged; the response is
        // ignored.
        final MessageStatusUser messageStatusUser = new MessageStatusUser();
        messageStatusUser.setStatus("read");

        ServiceFactory.createMessageService()
                .status(group, messageStatusUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(30, 3000))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> {
                }, e -> Timber.e("Throwable %s", e.getMessage()));
    }

    // Manage back button to act the correct behaviour
    private void onBackButtonPressed() {
        // The group id is returned as the result on every back press, even when the press only
        // clears a state. States are handled in priority order: selection, active recording,
        // playing preview, pending preview, emoji panel, and only then finish.
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("group_id", group.getId());
        setResult(RESULT_OK, returnIntent);

        if (selectedMessages.size() > 0) {
            onSelectedMessageReset();
        } else if (mediaRecorder != null) {
            // An active recording is ended as LOCK_DONE, which keeps the audio for the preview
            // instead of discarding it.
            onRecordingStopClick(null);
        } else if (recorderPlayerAudioView.isPlaying()) {
            recorderPlayerAudioView.stop();
        } else if (recorderPlayerAudioView.hasMedia()) {
            // A recorded but unsent voice message is dropped here, and the text input row is
            // restored.
            deleteCurrentAudioFile();
            recorderPlayerAudioView.release();
            audioPlayerMainView.setVisibility(View.GONE);
            emojiButtonView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            fabSend.hide();
            fabRecord.show();
        } else if (emojiPickerView.getVisibility() == View.VISIBLE) {
            hideEmojiView();
        } else {
            finish();
        }
    }

    // Resulting in the image captured
    private void onCaptureImageResult() {
        // The camera wrote into imageFile, which was set before launch. The preview screen's
        // answer arrives at sendImageResultLauncher.
        if (imageFile != null) {
            final Intent intent = new Intent(this, MessageImageSendActivity.class);
            intent.putExtras(MessageImageSendActivity.getBundle(imageFile, group));
            sendImageResultLauncher.launch(intent);
        }
    }

    // Resulting in chat silenced turned off
    private void onChatSilenceOff() {
        // Clears the stored silenced flag for this group and then refreshes which silence item is
        // visible.
        ChatManager.removeSilenced(this, group.getId());
        updateChatSilenceMenu();
    }

    // Resulting in chat silenced turned on
    private void onChatSilenceOn() {
        // The silence screen receives a one-item list holding this group and its current silenced
        // flag; on return the menu is refreshed by chatSilencedResultLauncher.
        final ContactGroup contactGroup = new ContactGroup();
        contactGroup.setGroup(group);
        contactGroup.setSilenced(ChatManager.isSilenced(this, group.getId()));
        final List<ContactGroup> contactGroups = new ArrayList<>();
        contactGroups.add(contactGroup);

        final Intent intent = new Intent(this, ChatSilencedActivity.class);
        intent.putExtras(ChatSilencedActivity.getBundle(contactGroups));
        chatSilencedResultLauncher.launch(intent);
    }

    // Resulting in copying text messages
    private void onCopyMessages() {
        // Does nothing with no selection. Otherwise it copies getSelectedContent, shows a plural
        // count or an error toast, and always clears the selection afterwards.
        final int totalItems = selectedMessages.size();
        if (totalItems == 0) {
            return;
        }
        final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        final String finalText;

        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("label", getSelectedContent()));
            finalText = getResources().getQuantityString(R.plurals.copy_message, totalItems, totalItems);
        } else {
            finalText = getString(R.string.error_message_copy);
        }
        StyledToast.make(this,
                finalText,
                Toast.LENGTH_LONG,
                StyledToast.INFO,
                false).show();

        onSelectedMessageReset();
    }

    // Resulting in deleting message
    private void onDeleteMessage() {
        // Acts only on exactly one message. The message is removed from ChatManager's local store
        // and from the list, and the selection is then cleared. The menu offers this only for the
        // user's own messages with the "wait" status.
        if (selectedMessages.size() != 1) { // Options not available with more than one message
            return;
        }
        final String messageId = selectedMessages.get(0).getId() != null ? selectedMessages.get(0).getId() : null;
        if (messageId != null) {
            ChatManager.removeMessage(this, group.getId(), messageId); // Remove message
            messagesAdapter.removeItem(messageId); // Remove from recycler view
            StyledToast.make(this,
                    getString(R.string.message_deleted),
                    Toast.LENGTH_SHORT,
                    StyledToast.SUCCESS,
                    false).show();
        }
        onSelectedMessageReset();
    }

    // Resulting in showing extra information about selected message
    private void onInfoMessage() {
        // Opens details for exactly one message; unlike the other actions, the selection is kept.
        if (selectedMessages.size() != 1) { // Options not available with more than one message
            return;
        }
        final Intent intent = new Intent(this, MessageInfoActivity.class);
        intent.putExtras(MessageInfoActivity.getBundle(group, selectedMessages.get(0)));
        startActivity(intent);
    }

    // Managing changes of a user phone state
    private void onPhoneStateChange(final Contact contact) {
        // Ignores events when the chat contact has no id or the event is for another contact. The
        // call action gets a busy or ringing icon, and any other state gets the default icon. The
        // menu may not exist yet, so it is checked first.
        if (getCurrentContact().getId() == null) {
            return;
        }
        if (!getCurrentContact().getId().equals(contact.getId())) {
            return;
        }
        final int phoneStateIcon;
        switch (contact.getPhoneState()) {
            case "busy":
                phoneStateIcon = R.drawable.ic_phone_busy;
                break;
            case "ringing":
                phoneStateIcon = R.drawable.ic_phone_ringing;
                break;
            default:
                phoneStateIcon = R.drawable.ic_call_black;
        }
        if (menu != null && menu.findItem(R.id.action_call) != null) {
            menu.findItem(R.id.action_call).setIcon(phoneStateIcon);
        }
    }

    // Managing reset of a user phone state
    private void onPhoneStateReset() {
        // Sets "idle" on the group's stored participant object itself, which then shows the
        // default call icon.
        final Contact contact = getCurrentContact();
        contact.setPhoneState("idle");
        onPhoneStateChange(contact);
    }

    // Resulting in recording canceled
    private void onRecordingCanceled() {
        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
        // example after a very short press. The recorder is then released in the catch block, and
        // the partial file is deleted in both cases.
        recordingCancel2View.setVisibility(View.GONE);
        fabSend.hide();
        fabRecordStop.hide();
        fabRecord.show();
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (final RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        deleteCurrentAudioFile();
    }

    // Resulting in recording completed
    private void onRecordingCompleted(final boolean sendImmediately) {
        // Stops and releases the recorder and loads the file into the preview player. When the
        // player reports media, the message is either sent at once or waits behind the send
        // button. Otherwise the file is deleted and the text input comes back.
        fabRecordStop.hide();
        recordingCancel2View.setVisibility(View.GONE);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (final Exception e) {
                Timber.e(e);
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        if (recordAudioFile != null) {
            recorderPlayerAudioView.setLocalDataSource(recordAudioFile.getAbsolutePath());
            if (recorderPlayerAudioView.hasMedia()) {
                audioPlayerMainView.setVisibility(View.VISIBLE);
                if (sendImmediately) {
                    fabSend.hide();
                    fabRecord.show();
                    onSendMessageClick(null);
                } else {
                    fabSend.show();
                    fabRecord.hide();
                }
                // Returning here keeps the text input hidden while the audio preview is on screen.
                return;
            } else {
                deleteCurrentAudioFile();
            }
        }
        fabSend.hide();
        fabRecord.show();
        emojiButtonView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        if (hasImages) {
            attachmentView.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    // Resulting in recording locked
    private void onRecordingLocked() {
        // Locked mode: recording continues without a held finger, with send, stop and the cancel
        // link shown instead of the record button.
        fabRecord.hide();
        fabSend.show();
        fabRecordStop.show();
        recordingCancel2View.setVisibility(View.VISIBLE);
    }

    // Resulting in recording start
    private void onRecordingStarted() {
        // Hides the input row and records AAC into a new file in the app's files directory, named
        // by ChatManager from the group id and a random UUID. MediaRecorder needs this order:
        // source, format, encoder and settings, output, prepare, start.
        messageView.setVisibility(View.INVISIBLE);
        emojiButtonView.setVisibility(View.INVISIBLE);
        if (hasImages) {
            attachmentView.setVisibility(View.INVISIBLE);
            cameraView.setVisibility(View.INVISIBLE);
        }

        final String fileName = ChatManager.getMessageFileName(group.getId(), UUID.randomUUID().toString(), "aac");
        recordAudioFile = new File(getFilesDir(), fileName);

        // Set up the MediaRecorder - audio recording
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // ADTS-framed AAC, matching the "audio/aac" mime set in getPreparedMessage.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Sampling and bit rates come from the MessageVoice constants.
        mediaRecorder.setAudioSamplingRate(MessageVoice.SAMPLING_RATE);
        mediaRecorder.setAudioEncodingBitRate(MessageVoice.ENCODING_RATE);
        mediaRecorder.setOutputFile(recordAudioFile);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (final IllegalStateException | IOException e) {
            // A failure in prepare or start is reported through fatalError with the exception
            // message.
            fatalError(e.getMessage());
        }
    }

    // Resulting in a reply to a message
    private void onReplyMessages() {
        // Acts only on exactly one selected message. The static parentMessage is set and its
        // preview shown above the input, with the input's top corners squared. The callback given
        // to the adapter restores the fully rounded background. The selection is then cleared and
        // the keyboard requested.
        if (selectedMessages.size() != 1) { // Reply for multiple messages is not allowed
            return;
        }
        parentMessage = selectedMessages.get(0);
        parentMessageView.setVisibility(View.VISIBLE);
        MessagesAdapter.setParentMessage(parentMessageView, parentMessage, () ->
                editMessageView.setBackground(ContextCompat.getDrawable(this, R.drawable.bk_rounded)));
        editMessageView.setBackground(ContextCompat.getDrawable(this, R.drawable.bk_rounded_top));
        messageView.requestFocus();
        onSelectedMessageReset();
        final InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imgr != null)
            imgr.showSoftInput(messageView, InputMethodManager.SHOW_IMPLICIT);
    }

    // Resulting in saving image message to gallery
    private void onSaveToGallery() {
        // Acts only on exactly one message, and only image messages are saved, with their content
        // parsed as a Uri. When the permission manager asks for it, a rationale dialog comes first
        // and the permission check runs from its OK button.
        if (selectedMessages.size() != 1) { // Options not available with more than one message
            return;
        }
        final PermissionsManager manager = new PermissionsManager(this);
        final CallbackInterface callback = () -> {
            final Message message = selectedMessages.get(0);
            if ("image_message".equals(message.getType())) {
                SharingManager.shareToGallery(this,
                        Uri.parse(message.getContent()));
            } else {
                warningError(getString(R.string.save_to_gallery_error));
            }
        };
        if (manager.shouldCheckGallery()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_small_logo)
                    .setTitle(R.string.permission_gallery_title)
                    .setMessage(R.string.permission_gallery_message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) ->
                                    manager.checkForGallery(callback))
                    .show();
        } else {
            callback.execute();
        }
    }

    // Resulting in an image selected from file
    private void onSelectedImageResult(final Uri uri) {
        // Copies the chosen content into a new temp file in 1 KB chunks until read returns 0 or
        // less; both streams are closed by try-with-resources. On any IOException it reports
        // fatalError and returns before the preview screen is opened.
        try (final InputStream imageStream = getContentResolver().openInputStream(uri)) {
            if (imageStream == null)
                throw new IOException(uri + " not found!");
            imageFile = ImageManager.createTempFile(this);
            try (final OutputStream outputStream = Files.newOutputStream(imageFile.toPath())) {
                final byte[] buffer = new byte[1024];
                int length;
                while ((length = imageStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
            fatalError(getString(R.string.error_message_copy) + " " + e.getMessage());
            return;
        }
        if (imageFile != null) {
            final Intent intent = new Intent(this, MessageImageSendActivity.class);
            intent.putExtras(MessageImageSendActivity.getBundle(imageFile, group));
            sendImageResultLauncher.launch(intent);
        }
    }

    // Deselect all the selected messages
    private void onSelectedMessageReset() {
        // Clears the selected flag on adapter items and stops once as many items as were selected
        // have been cleared. For example, with 2 selected the loop ends at the second match. With
        // none selected it ends after the first item, since 0 equals 0.
        final int totalItems = selectedMessages.size();
        int checkedItems = 0;
        for (Message item : messagesAdapter.getItems()) {
            if (item.isSelected()) {
                item.setIsSelected(false);
                messagesAdapter.updateItem(item.getId(), item);
                checkedItems = checkedItems + 1;
            }
            if (checkedItems == totalItems)
                break;
        }
        selectedMessages.clear();
        onSelectedMessageUpdated();
    }

    // Manage the clicked message
    private void onSelectedMessageUpdated() {
        // Needs menu to be set, which happens in onCreateOptionsMenu. In selection mode the title
        // shows the count, the avatar, presence and subtitle are hidden, copy is shown, and call,
        // meeting and silence items are hidden.
        final MenuItem actionCopy = menu.findItem(R.id.action_copy);
        final MenuItem actionAudioCall = menu.findItem(R.id.action_call);
        final MenuItem actionVideoCall = menu.findItem(R.id.action_video_call);
        final MenuItem actionVideoChat = menu.findItem(R.id.action_video_meet);
        final MenuItem actionNewMeeting = menu.findItem(R.id.action_new_meeting);
        final MenuItem actionInfo = menu.findItem(R.id.action_message_info);
        final MenuItem actionDelete = menu.findItem(R.id.action_delete);
        final MenuItem actionShare = menu.findItem(R.id.action_share);
        final MenuItem actionSave = menu.findItem(R.id.action_save_to_gallery);
        final MenuItem actionSilenceStart = menu.findItem(R.id.action_silence_on);
        final MenuItem actionSilenceStop = menu.findItem(R.id.action_silence_off);
        final int selectedItems = selectedMessages.size();

        if (selectedItems > 0) {
            avatarColor.setVisibility(View.GONE);
            avatarImage.setVisibility(View.GONE);
            presenceImage.setVisibility(View.GONE);
            titleView.setText(String.valueOf(selectedItems));
            subtitleView.setVisibility(View.GONE);
            actionCopy.setVisible(true);

            // Show info button only for one message of the current user
            if (actionInfo != null) {
                // Info is shown when exactly one of the user's own messages is selected, and
                // hidden when several are selected.
                if (selectedItems == 1) {
                    if (belongCurrentUser(selectedMessages.get(0)))
                        actionInfo.setVisible(true);
                } else {
                    actionInfo.setVisible(false);
                }
            }

            // Show delete button only for one waiting message of the current user
            if (actionDelete != null) {
                // Delete is shown only for one of the user's own messages that is still "wait",
                // meaning not yet confirmed sent.
                if (selectedItems == 1) {
                    if (belongCurrentUser(selectedMessages.get(0)) &&
                            selectedMessages.get(0).getStatusIcon().equals("wait"))
                        actionDelete.setVisible(true);
                } else {
                    actionDelete.setVisible(false);
                }
            }

            // Show share and save to gallery buttons only for one message
            if (selectedItems == 1) {
                // Share is shown for any single message, and save only when that message is an
                // image.
                actionShare.setVisible(true);
                actionSave.setVisible(selectedMessages.get(0).getType().equals("image_message"));
            } else {
                actionShare.setVisible(false);
                actionSave.setVisible(false);
            }
            if (actionAudioCall != null) actionAudioCall.setVisible(false);
            if (actionVideoCall != null) actionVideoCall.setVisible(false);
            if (actionVideoChat != null) actionVideoChat.setVisible(false);
            if (actionNewMeeting != null) actionNewMeeting.setVisible(false);
            if (actionSilenceStart != null) actionSilenceStart.setVisible(false);
            if (actionSilenceStop != null) actionSilenceStop.setVisible(false);
        } else {
            // Normal mode restores the title, avatar and subtitle, hides the selection actions,
            // shows the call and meeting items, and recomputes which silence item is visible.
            titleView.setText(group.getName()); // Group title in chat
            setAvatar();
            setSubtitle();
            actionCopy.setVisible(false);
            actionInfo.setVisible(false);
            actionDelete.setVisible(false);
            actionShare.setVisible(false);
            actionSave.setVisible(false);
            if (actionAudioCall != null) actionAudioCall.setVisible(true);
            if (actionVideoCall != null) actionVideoCall.setVisible(true);
            if (actionVideoChat != null) actionVideoChat.setVisible(true);
            if (actionNewMeeting != null) actionNewMeeting.setVisible(true);
            updateChatSilenceMenu();
        }
    }

    // Resulting in the image sent
    private void onSentImageResult() {
        // The preview screen confirmed, so imageFile is still set and getPreparedMessage builds an
        // image message from it; fatalError reports a lost file.
        if (imageFile == null) {
            fatalError();
        } else {
            onSendMessageClick(null);
        }
    }

    // Resulting in opening share activity
    private void onShareMessage() {
        // Acts only on exactly one message. Images are shared by Uri with their mime, text is
        // shared as text, voice is refused with a warning, and other types do nothing.
        final int totalItems = selectedMessages.size();
        if (totalItems != 1) { // Share action doesn't work if has no or more 2 messages
            return;
        }
        final Message message = selectedMessages.get(0);
        switch (message.getType()) {
            case "image_message":
                final Uri uri = Uri.parse(message.getContent());
                SharingManager.shareImage(this, message.getMime(), uri);
                break;
            case "message":
                SharingManager.shareText(this, message.getContent());
                break;
            case "voice_message":
                warningError(getString(R.string.share_audio_error));
                break;
        }
    }

    // Update user presence
    private void onUserPresenceChange(final Contact contact) {
        // Ignores other contacts. The icon comes from phone state and presence together. In single
        // chats the subtitle shows the contact's status message, or the presence text when the
        // status message is empty.
        if (getCurrentContact().getId() == null) {
            return;
        }
        if (!getCurrentContact().getId().equals(contact.getId())) {
            return;
        }
        final int status = App.getPresenceIcon(contact.getPhoneState(), contact.getPresence());
        presenceImage.setImageResource(status);

        // Manage status message only for single contact
        if (group != null && group.getType().equals("single")) {
            subtitleView.setVisibility(View.VISIBLE);
            if (contact.getStatusMessage().isEmpty())
                subtitleView.setText(App.getPresenceText(contact.getPhoneState(), contact.getPresence()));
            else
                subtitleView.setText(contact.getStatusMessage());
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    // Manage reset of presence of the user
    private void onUserPresenceReset() {
        // Sets "available" on the group's stored participant object and reapplies it.
        final Contact contact = getCurrentContact();
        contact.setPresence("available");
        onUserPresenceChange(contact);
    }

    // Set avatar in action bar, useful when group change label
    private void setAvatar() {
        // Without a thumbnail, a letter icon is shown with the label's characters spaced out, e.g.
        // "AB" becomes "A B". Color.parseColor throws on a label color it cannot parse. For
        // non-multi chats, presence is taken from the first matching cached contact.
        final GroupProperties groupProperties = group.getProperties();
        if (groupProperties.getThumbnail().isEmpty()) {
            avatarColor.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
            avatarColor.setLetter(TextUtils.join(" ", groupProperties.getLabelText().split("")));
            avatarColor.setLetterSize(14);
            avatarColor.setShapeColor(Color.parseColor(groupProperties.getLabelColor()));
        } else {
            avatarColor.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
        }
        if (!group.getType().equals("multi")) {
            presenceImage.setVisibility(View.VISIBLE);
            final ItemAbstract item = getCurrentContact();
            for (final Contact contact : UserPresenceListener.Companion.getUsersPresence()) {
                if (contact.getId() != null &&
                        contact.getId().equals(item.getId())) {
                    onUserPresenceChange(contact); // Update the presence
                    return;
                }
            }
        } else {
            presenceImage.setVisibility(View.GONE);
        }
    }

    // Set emoji UI based on orientation
    private void setEmojiUi(final int orientation) {
        // Landscape uses 18 columns at 180 dp and portrait 9 columns at 310 dp; other orientation
        // values keep the current size. At density 2.75, portrait is round(852.5) = 853 px.
        final ViewGroup.LayoutParams params = emojiPickerView.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            emojiPickerView.setEmojiGridColumns(18);
            params.height = Math.round(scale * 180);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            emojiPickerView.setEmojiGridColumns(9);
            params.height = Math.round(scale * 310);
        }
        emojiPickerView.setLayoutParams(params);
    }

    // Set message when message is shared with some text or image
    private void setSharedMessage() {
        // Text shared into the app prefills the input. A shared image is copied through
        // onSelectedImageResult, which opens the image send screen.
        final Intent intent = getIntent();
        if (intent != null) {
            final String text = intent.getStringExtra(INTENT_TEXT);
            if (text != null) {
                messageView.setText(text);
            }
            final String imagePath = intent.getStringExtra(INTENT_IMAGE);
            if (imagePath != null) {
                final Uri uri = Uri.parse(imagePath);
                if (uri != null) {
                    onSelectedImageResult(uri);
                }
            }
        }
    }

    // Set participants in action bar, useful when group change participants
    private void setSubtitle() {
        // Multi chats show a plural participant count; single chats hide the subtitle here, and
        // onUserPresenceChange may show it again.
        if (group.getType().equals("multi")) {
            final List<Contact> items = group.getParticipants();
            if (items != null) {
                final String extra = getResources().getQuantityString(R.plurals.participants,
                        items.size(),
                        items.size());
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(extra);
            }
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    // Set waiting messages
    private void setWaitingMessages() {
        // Loads this group's queued unsent messages from the files directory and reverses them to
        // fit the reversed list before they replace the adapter items. An empty queue leaves the
        // adapter untouched.
        final List<Message> messages = ChatManager.getWaitingMessages(getFilesDir().toURI(), group.getId());
        if (messages.size() > 0) {
            Collections.reverse(messages);
            messagesAdapter.setItems(messages);
        }
    }

    // Show date header when scroll recycle view
    private void showDate(final String date) {
        // Fades in from the current alpha over 300 ms. Any pending hide is removed and posted
        // again for 1500 ms later, so continuous scrolling keeps the header visible.
        final float currentAlpha = Math.max(dateView.getAlpha(), 0);
        final Animation animation = new AlphaAnimation(currentAlpha, 1.0F); // Change alpha from the current value to visible
        animation.setDuration(300);
        animation.setFillAfter(true); // Keep the status on end animation
        dateView.setText(date);
        dateView.startAnimation(animation);
        dateView.setVisibility(View.VISIBLE);
        dateHandler.removeCallbacksAndMessages(null);
        dateHandler.postDelayed(this::hideDate, 1500);
    }

    // Show soft keyboard
    private void showKeyboard(final View view) {
        // Shows the keyboard only when some view has focus and a target view is given.
        final InputMethodManager imm = (InputMethodManager) application.getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showEmojiView() {
        emojiPickerView.setVisibility(View.VISIBLE);
        // The toggle button shows a keyboard icon while the panel is open, and the input container
        // takes focus.
        emojiButtonView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_keyboard));
        if (!editMessageView.hasFocus()) {
            editMessageView.requestFocus();
        }
    }

    /**
     * Guards the sound player, logging a warning when it is missing.
     */
    private boolean soundPlayerNotNull() {
        if (playerChat == null) {
            Timber.w("SoundPlayer is null!");
            return false;
        }
        return true;
    }

    // Start a call
    private void startCall(final boolean withVideo) {
        // Calls the chat contact through a destination of type "mv" whose value is the contact's
        // extension; the call screen is opened by startCallActivity.
        final Contact currentContact = getCurrentContact();
        final Participant item = currentContact.toParticipant();
        final Destination destination = new Destination();
        destination.setType("mv");
        destination.setLabel(getString(R.string.detail_mobile_voip));
        destination.setValue(currentContact.getExtension());
        item.setDestination(destination);
        startCallActivity(item, withVideo);
    }

    // Start a BBB video chat
    private void startChatVideo() {
        // Requests a video chat join URL for this group. An empty URL reports fatalError;
        // otherwise ChatVideoActivity opens with a bundle from BbbViewActivity.getBundle. The
        // progress bar is hidden when the stream ends or on the 10-second timeout, which offers a
        // retry.
        showProgressBar();
        final Disposable disposable = ServiceFactory.createGroupService()
                .getVideochat(group.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(10, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    hideProgressBar();
                    final int message = ConnectivityChecker.isConnectedFast(this) ?
                            R.string.timeout_short : R.string.network_no_internet;
                    Snackbar.make(messagesView,
                            message,
                            Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW)
                            .setAction(R.string.dlg_error_try_again, (v) -> startChatVideo())
                            .show();
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(videochat -> {
                    if (videochat.getJoinUrl().isEmpty()) {
                        fatalError();
                    } else {
                        final Intent intent = new Intent(MessagesActivity.this, ChatVideoActivity.class);
                        intent.putExtras(BbbViewActivity.getBundle(videochat.getJoinUrl()));
                        startActivity(intent);
                    }
                }, application::checkApiFailure);
        mCompositeDisposable.add(disposable);
    }

    /// <editor-fold desc="Swipe Actions">

    // Start the action of recording on swipe
    private void startRecording() {
        // Starts the recorder first, then doubles the button size with an overshoot and shows the
        // timer, lock and cancel hints. The Timer is created once per activity, and each recording
        // gets a new task ticking every 500 ms from the start.
        onRecordingStarted();
        stopTrackingAction = false;
        fabRecord.animate()
                .scaleXBy(1.0F)
                .scaleYBy(1.0F)
                .setDuration(200)
                .setInterpolator(new OvershootInterpolator())
                .start();
        recordingTimerView.setVisibility(View.VISIBLE);
        recordingLockView.setVisibility(View.VISIBLE);
        recordingCancelView.setVisibility(View.VISIBLE);
        recordingMicView.setVisibility(View.VISIBLE);
        recordingMicView.startAnimation(animBlink);
        recordingLockArrowView.clearAnimation();
        recordLockView.clearAnimation();
        recordingLockArrowView.startAnimation(animJumpFast);
        recordLockView.startAnimation(animJump);

        if (audioTimer == null) {
            audioTimer = new Timer();
            timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        recordingTimerTask = new TimerTask() {
            public void run() {

                // Limit the recording to 30 minutes (the timer ticks every half second)
                if (audioTotalTime > 0) {
                    // Ticks become seconds. From 1741 to 1799 seconds a warning appears on each
                    // tick, e.g. tick 3482 gives 1741 s. After 1800 seconds the recording is
                    // stopped as LOCK_DONE, e.g. tick 3602 gives 1801 s.
                    final int currentTime = audioTotalTime / 2;
                    if (currentTime > 1740 && currentTime < 1800) {
                        runOnUiThread(() -> warningError(getString(R.string.warning_audio_meeting_time)));
                    } else if (currentTime > 1800) {
                        runOnUiThread(() -> onRecordingStopClick(null));
                        return;
                    }
                }
                recordingHandler.post(() -> {
                    // Update audio timer view
                    recordingTimerView.setText(timeFormatter.format(new Date(500L * audioTotalTime)));
                    audioTotalTime = audioTotalTime + 1;
                });
            }
        };
        // The counter is reset before scheduling, and the first tick runs with no delay.
        audioTotalTime = 0;
        audioTimer.schedule(recordingTimerTask, 0, 500);
    }

    // <editor-fold desc="Recording Action">

    // Stop the recording in case of swipe has failed, locked or released
    private void stopRecording(final RecordingBehaviour recordingBehaviour) {
        // Always resets gesture state, the button's scale and offsets, and the cancel and lock
        // hints. translateY calls this with LOCKED before setting isRecordLocked, so that call
        // reaches onRecordingLocked. Later calls return early while the flag is set. The stop and
        // cancel buttons clear the flag first so they get through.
        stopTrackingAction = true;
        firstX = 0;
        firstY = 0;
        lastX = 0;
        lastY = 0;
        userBehaviour = UserBehaviour.NONE;
        fabRecord.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0)
                .translationY(0)
                .setDuration(100)
                .setInterpolator(new LinearInterpolator())
                .start();
        recordingCancelView.setTranslationX(0);
        recordingCancelView.setVisibility(View.GONE);
        recordingLockView.setVisibility(View.GONE);
        recordingLockView.setTranslationY(0);
        recordingLockArrowView.clearAnimation();
        recordLockView.clearAnimation();
        if (isRecordLocked) {
            return;
        }
        if (recordingBehaviour == RecordingBehaviour.LOCKED) {
            onRecordingLocked();
        } else if (recordingBehaviour == RecordingBehaviour.CANCELED) {
            // Cancel ends the timer task, plays the discard animation, then stops the recorder and
            // deletes the file.
            recordingMicView.clearAnimation();
            recordingTimerView.setVisibility(View.INVISIBLE);
            recordingMicView.setVisibility(View.INVISIBLE);
            recordingTimerTask.cancel();
            deleteRecording();
            onRecordingCanceled();
        } else if (recordingBehaviour == RecordingBehaviour.RELEASED) {
            // Release sends right away, while LOCK_DONE below shows the preview with a send
            // button.
            recordingMicView.clearAnimation();
            recordingTimerView.setVisibility(View.INVISIBLE);
            recordingMicView.setVisibility(View.INVISIBLE);
            recordingTimerTask.cancel();
            onRecordingCompleted(true);
        } else if (recordingBehaviour == RecordingBehaviour.LOCK_DONE) {
            recordingMicView.clearAnimation();
            recordingTimerView.setVisibility(View.INVISIBLE);
            recordingMicView.setVisibility(View.INVISIBLE);
            recordingTimerTask.cancel();
            onRecordingCompleted(false);
        }
    }
    // </editor-fold>

    // Move the fab buy swiping if is legal
    private void translateX(final float newX) {
        // newX is negative when dragging left. Past -cancelOffset the recording is cancelled;
        // otherwise the button and cancel hint follow the finger, and the lock hint stays only
        // while the drag is shorter than half the mic's width.
        if (newX < -cancelOffset) { // Cancel swipe action on left has done
            stopRecording(RecordingBehaviour.CANCELED);
            fabRecord.setTranslationX(0);
            recordingCancelView.setTranslationX(0);
        } else {
            fabRecord.setTranslationX(newX);
            recordingCancelView.setTranslationX(newX);
            recordingLockView.setTranslationY(0);
            fabRecord.setTranslationY(0);
            if (Math.abs(newX) < recordingMicView.getWidth() / 2F) {
                if (recordingLockView.getVisibility() != View.VISIBLE) {
                    recordingLockView.setVisibility(View.VISIBLE);
                }
            } else {
                if (recordingLockView.getVisibility() != View.GONE) {
                    recordingLockView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Move the fab buy swiping if is legal
    private void translateY(final float newY) {
        // An upward drag past lockOffset locks the recording. Otherwise the lock hint moves half
        // as far as the finger, so a newY of -80 px puts it at -40 px.
        if (newY < -lockOffset) {
            stopRecording(RecordingBehaviour.LOCKED);
            isRecordLocked = true;
            fabRecord.setTranslationY(0);
        } else {
            if (recordingLockView.getVisibility() != View.VISIBLE) {
                recordingLockView.setVisibility(View.VISIBLE);
            }
            fabRecord.setTranslationY(newY);
            recordingLockView.setTranslationY(newY / 2);
            fabRecord.setTranslationX(0);
        }
    }

    // </editor-fold>

    private void updateChatSilenceMenu() {
        // Shows exactly one of the on and off silence items, based on ChatManager's stored flag
        // for this group; menu must already be set.
        final MenuItem actionSilenceStart = menu.findItem(R.id.action_silence_on);
        final MenuItem actionSilenceStop = menu.findItem(R.id.action_silence_off);

        if (ChatManager.isSilenced(this, group.getId())) {
            if (actionSilenceStart != null) actionSilenceStart.setVisible(false);
            if (actionSilenceStop != null) actionSilenceStop.setVisible(true);
        } else {
            if (actionSilenceStart != null) actionSilenceStart.setVisible(true);
            if (actionSilenceStop != null) actionSilenceStop.setVisible(false);
        }
    }

    // <editor-fold desc="Click Listener">

    // Attach file result
    public void onAttachmentClick(final View view) {
        final PermissionsManager manager = new PermissionsManager(this);
        final CallbackInterface callback = () -> {
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, Image.SUPPORTED_MIME);
            attachmentResultLauncher.launch(Intent.createChooser(intent, getString(R.string.action_select_file)));
        };
        if (manager.shouldCheckAttachment()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_small_logo)
                    .setTitle(R.string.permission_external_title)
                    .setMessage(R.string.permission_external_message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) ->
                                    manager.checkForAttachment(callback))
                    .show();
        } else {
            callback.execute();
        }
    }

    // Backspace the input on click
    @SuppressWarnings("unused")
    public void onBackspaceClick(final View view) {
        // Removes the last UTF-16 unit and strips control and format characters (\p{C}) from the
        // rest. Deleting from a surrogate pair leaves a lone surrogate, which is in category C and
        // is removed too. One-character text becomes empty, and the cursor moves to the end.
        final String result = messageView.getText().toString();
        final int length = result.length();
        messageView.setText(length > 1 ? result.substring(0, length - 1).replaceAll("\\p{C}", "") : "");
        messageView.setSelection(messageView.getText().toString().length());
    }

    // Clear the input on long click
    public boolean onBackspaceLongClick() {
        // A long press clears the whole input; returning true consumes the click.
        messageView.setText("");
        messageView.setSelection(0);
        return true;
    }

    // Camera capture result
    public void onCameraClick(final View view) {
        // A temp file is created and stored in imageFile before launch, and passed as EXTRA_OUTPUT
        // through the package's ".fileprovider" authority. The result goes to imageResultLauncher,
        // which deletes the file on cancel.
        final CallbackInterface callback = () -> {
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    imageFile = photoFile = ImageManager.createTempFile(this);
                } catch (final IOException ex) {
                    fatalError(getString(R.string.error_message_copy) + " " + ex.getMessage());
                }
                if (photoFile != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    getPackageName() + ".fileprovider",
                                    photoFile));
                }
                imageResultLauncher.launch(takePictureIntent);
            } else {
                warningError(getString(R.string.cannot_resolve_camera));
            }
        };
        final PermissionsManager manager = new PermissionsManager(this);
        if (manager.shouldCheckCamera()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_small_logo)
                    .setTitle(R.string.permission_camera_title)
                    .setMessage(R.string.permission_camera_message)
                    .setPositiveButton(android.R.string.ok,
                            (dialog, which) ->
                                    manager.checkForCamera(callback))
                    .show();
        } else {
            callback.execute();
        }
    }

    // Button to delete the recorded audio file
    @SuppressWarnings("unused")
    public void onDeleteAudioFile(final View view) {
        // Discards the previewed recording: plays the discard animation, deletes the file and
        // hides the preview player.
        deleteRecording();
        deleteCurrentAudioFile();
        audioPlayerMainView.setVisibility(View.GONE);
    }

    // Button to toggle the emoji view
    public void onEmojiClick(final View v) {
        // Toggles between the emoji panel and the keyboard, then scrolls to the newest message
        // after 1 second.
        if (emojiPickerView.getVisibility() == View.VISIBLE) {
            emojiPickerView.setVisibility(View.INVISIBLE);
            showKeyboard(messageView);
            hideEmojiView();
        } else {
            emojiPickerView.setVisibility(View.INVISIBLE);
            dismissKeyboard();
            showEmojiView();
        }
        gotoLatestMessageHandler.postDelayed(() -> messagesView.smoothScrollToPosition(0), 1000);
    }

    // Button to cancel the recording
    @SuppressWarnings("unused")
    public void onRecordingCancelClick(final View v) {
        // Clears the lock first so stopRecording gets past its early return.
        isRecordLocked = false;
        stopRecording(RecordingBehaviour.CANCELED);
    }

    // Action to manage fab click and swipe
    @SuppressWarnings("unused")
    public void onRecordingStartClick(final View v, final MotionEvent event) {
        // Touch state machine for the record button; all events are ignored while the discard
        // animation runs.
        if (isRecordDeleting) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // User start pressing
            // Thresholds come from the button's X position. For example, with X = 900 px, cancel
            // is at about 321 px of left drag and lock at 360 px of upward drag.
            cancelOffset = (float) (fabRecord.getX() / 2.8);
            lockOffset = (float) (fabRecord.getX() / 2.5);
            // The start point is taken only when it is 0; stopRecording resets it, so each new
            // press records a fresh start.
            if (firstX == 0) {
                firstX = event.getRawX();
            }
            if (firstY == 0) {
                firstY = event.getRawY();
            }

            startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // User release button
            if (event.getAction() == MotionEvent.ACTION_UP) {
                stopRecording(RecordingBehaviour.RELEASED);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (stopTrackingAction) { // End swipe action has reached
                return;
            }
            // Direction is judged from distances to the press point, and the previous point must
            // be left of or above the start. For example, a start at (900, 1800) and a move to
            // (800, 1790) gives offsets of 100 and 10, so CANCELING. On the first move lastX and
            // lastY are 0, which passes.
            UserBehaviour newBehaviour = UserBehaviour.NONE;
            final float offsetX = Math.abs(firstX - event.getRawX());
            final float offsetY = Math.abs(firstY - event.getRawY());

            if (offsetX > 0 && lastX < firstX && lastY < firstY) {
                if (offsetX > offsetY) {
                    newBehaviour = UserBehaviour.CANCELING;
                } else if (offsetY > offsetX) {
                    newBehaviour = UserBehaviour.LOCKING;
                }
            } else if (offsetX > offsetY && offsetX > 0 && lastX < firstX) {
                newBehaviour = UserBehaviour.CANCELING;
            } else if (offsetY > offsetX && offsetY > 0 && lastY < firstY) {
                newBehaviour = UserBehaviour.LOCKING;
            }

            // Once a direction is tracked, the other takes over only while the finger is within
            // half a button width of the start row or column. With a 168 px width, a start Y of
            // 1800 and a raw Y of 1750, 1750 + 84 > 1800 still allows the switch.
            if (newBehaviour == UserBehaviour.CANCELING) {
                if (userBehaviour == UserBehaviour.NONE || event.getRawY() + fabRecord.getWidth() / 2F > firstY) {
                    userBehaviour = newBehaviour;
                }
                if (userBehaviour == newBehaviour) {
                    translateX(-(firstX - event.getRawX()));
                }
            } else if (newBehaviour == UserBehaviour.LOCKING) {
                if (userBehaviour == UserBehaviour.NONE || event.getRawX() + fabRecord.getWidth() / 2F > firstX) {
                    userBehaviour = newBehaviour;
                }
                if (userBehaviour == newBehaviour) {
                    translateY(-(firstY - event.getRawY()));
                }
            }

            // Kept for the next move's left-of and above-start test.
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        // Forwards each event to the button's own onTouchEvent, since the listener consumed it.
        v.onTouchEvent(event);
    }

    // Button to end the locked recording
    @SuppressWarnings("unused")
    public void onRecordingStopClick(final View v) {
        // Clears the lock and finishes the recording as LOCK_DONE, which shows the preview with a
        // send button.
        isRecordLocked = false;
        stopRecording(RecordingBehaviour.LOCK_DONE);
    }

    // Button to send message and media file to the chat
    public void onSendMessageClick(final View v) {
        // A running recording is first finished as LOCK_DONE so its preview is loaded, and any
        // playing preview is stopped.
        if (mediaRecorder != null) {
            onRecordingStopClick(null);
        }

        // Stop audio player to send the message
        if (recorderPlayerAudioView != null &&
                recorderPlayerAudioView.isPlaying()) {
            recorderPlayerAudioView.stop();
        }
        final String content = messageView.getText().toString().trim();

        // Reject the message if it exceeds 2000 bytes
        if (content.getBytes().length > 2000) {
            // The limit counts bytes in the platform charset, which is UTF-8 on Android. For
            // example, 700 emoji of 4 bytes each make 2800 bytes and are rejected at only 1400
            // characters.
            StyledToast.make(this,
                    getString(R.string.error_message_max),
                    Toast.LENGTH_LONG,
                    StyledToast.ERROR,
                    false).show();
            return;
        }
        final Message message = getPreparedMessage(content);
        // Null means there is nothing to send, or the recording was shorter than one second.
        if (message == null)
            return;

        if (emojiPickerView.getVisibility() == View.VISIBLE) {
            hideEmojiView();
        }
        // The input row is reset for every type, so text typed beside a media message is cleared.
        messageView.setText(null);
        fabSend.hide();
        fabRecord.show();
        emojiButtonView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        audioPlayerMainView.setVisibility(View.GONE);

        // Media references are dropped so the next message does not reuse them. The image file is
        // kept because the message points to it. A voice message with 0 duration has its file
        // deleted and is not sent.
        switch (message.getType()) {
            case "image_message": // Image message
                App.logEvent("mv_message_image");
                imageFile = null;
                break;
            case "voice_message": // Audio message
                App.logEvent("mv_message_voice");
                recorderPlayerAudioView.release();
                if (message.getProperties().getDuration() == 0) {
                    deleteCurrentAudioFile();
                    return;
                }
                recordAudioFile = null;
                break;
            case "message": // Text message
                App.logEvent("mv_message_text");
                break;
        }
        // The reply target is used once and then cleared, and the input's rounded background is
        // restored.
        if (parentMessage != null) {
            parentMessage = null;
            parentMessageView.setVisibility(View.GONE);
            editMessageView.setBackground(ContextCompat.getDrawable(this, R.drawable.bk_rounded)); // Reset edit view
        }
        // The message is shown at once with the "wait" status. A later MESSAGE_UPDATED broadcast
        // replaces it by id once its status changes.
        messagesAdapter.addItem(message, 0); // Add message to queue
        messagesView.scrollToPosition(0); // Move to the first possible message (recycle view is reversed)
        ChatManager.sendMessage(this, group.getId(), message); // Send message to participants
    }
    // </editor-fold>

    // <editor-fold desc="Activity Result">

    // Result to chat silenced option
    private final ActivityResultLauncher<Intent> chatSilencedResultLauncher = registerForActivityResult(
            new StartActivityForResult(),
            result -> {
                // The silence menu is refreshed only on OK with result data.
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null) {
                        updateChatSilenceMenu();
                    }
                }
            });

    // Result to image selection
    private final ActivityResultLauncher<Intent> attachmentResultLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    result -> {
                        // A picked image is copied in and then previewed through
                        // onSelectedImageResult.
                        if (result.getResultCode() == RESULT_OK) {
                            if (result.getData() != null) {
                                final Uri uri = result.getData().getData();
                                if (uri != null) {
                                    onSelectedImageResult(uri);
                                }
                            }
                        }
                    });

    // Result to image capture
    private final ActivityResultLauncher<Intent> imageResultLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    result -> {
                        // OK hands the photo to the preview, and cancel deletes the temp file; any
                        // other result code leaves it in place.
                        switch (result.getResultCode()) {
                            case RESULT_OK:
                                onCaptureImageResult();
                                break;
                            case RESULT_CANCELED:
                                deleteCurrentImageFile();
                                break;
                        }
                    });

    // Result to image send
    private final ActivityResultLauncher<Intent> sendImageResultLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    result -> {
                        // OK sends the previewed image, and cancel deletes the temp file.
                        switch (result.getResultCode()) {
                            case RESULT_OK:
                                onSentImageResult();
                                break;
                            case RESULT_CANCELED:
                                deleteCurrentImageFile();
                                break;
                        }
                    });

    // Result to group edit
    private final ActivityResultLauncher<Intent> groupEditResultLauncher =
            registerForActivityResult(
                    new StartActivityForResult(),
                    result -> {
                        // Launchers are registered in field initializers, which satisfies the rule
                        // that registration happens before the activity starts. An edited group
                        // replaces the field and refreshes the header.
                        final int resultCode = result.getResultCode();

                        if (resultCode == RESULT_OK && result.getData() != null) {
                            // Retrieve updated group
                            group = Parcels.unwrap(result.getData().getParcelableExtra(INTENT_GROUP));
                            if (group != null) {
                                titleView.setText(group.getName());
                                setAvatar();
                                setSubtitle();
                            }
                        }
                    });
    // </editor-fold>

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the emoji grid size and height for the new orientation.
        setEmojiUi(newConfig.orientation);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters: initEnvironment sets group and the lists the other steps use. The first
        // page is loaded with a null cursor, shared content may open the image send screen, and
        // queued messages are sent again. Back presses are routed to onBackButtonPressed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initEnvironment();
        initRecorder();
        initAudioPlayer();
        initUi();
        loadItems(null);
        setSharedMessage();
        ChatManager.sendWaitingMessages(this);
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButtonPressed();
            }
        });
        App.logEvent("mv_messages");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Selection actions start hidden. Audio call is added only for single chats where both
        // user and contact allow audio. Video call is titled with the contact's name or hidden.
        // Meeting items follow the user's permissions.
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_action_edit, menu);
        inflater.inflate(R.menu.menu_chat_selected, menu);
        inflater.inflate(R.menu.menu_chat_silence, menu);
        inflater.inflate(R.menu.menu_device_call, menu);
        inflater.inflate(R.menu.menu_add_contact, menu);
        menu.findItem(R.id.action_copy).setVisible(false);
        menu.findItem(R.id.action_message_info).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_save_to_gallery).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        final Contact currentContact = getCurrentContact();
        final User user = getCurrentUser();
        if (group.getType().equals("single") &&
                user.getCallAudio() &&
                currentContact.hasAudio()) {
            inflater.inflate(R.menu.menu_audio_call, menu);
        }
        inflater.inflate(R.menu.menu_video_chat, menu);
        if (group.getType().equals("single") && user.getCallVideo()) {
            menu.findItem(R.id.action_video_call).setTitle(String.format(getString(R.string.type_video_call_title), currentContact.getTitle()));
        } else {
            menu.findItem(R.id.action_video_call).setVisible(false);
        }
        if (!user.getMeetingParticipate()) {
            menu.findItem(R.id.action_video_meet).setVisible(false);
        }
        if (!user.getMeetingManage()) {
            menu.findItem(R.id.action_new_meeting).setVisible(false);
        }
        // menu is stored before updateChatSilenceMenu, which reads the field.
        this.menu = menu;
        updateChatSilenceMenu();

        // The manage menu is added only for the owner of a multi group, and single chats take
        // their phone state from the PhoneStateListener cache.
        if (group.getType().equals("multi") &&
                getCurrentUser().getContactId().equals(group.getOwner().getId())) {
            inflater.inflate(R.menu.menu_action_manage, menu);
        }
        if (group.getType().equals("single")) {
            for (final Contact item : PhoneStateListener.getPhonesState()) {
                if (currentContact != null &&
                        item != null &&
                        item.getId() != null &&
                        currentContact.getId() != null &&
                        currentContact.getId().equals(item.getId())) {
                    onPhoneStateChange(item); // Update the phone state
                    break;
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDeselectMessage(final Message message, final View source) {
        // Removes the message from the selection by equals, hides its marker view and refreshes
        // the bar.
        selectedMessages.remove(message);
        source.setVisibility(View.GONE);
        onSelectedMessageUpdated();
    }

    @Override
    protected void onDestroy() {
        // Cleanup: receivers, a media-player release broadcast, all launchers, pending handler
        // posts, the open-chat marker, the timer, both players and any leftover temp files.
        if (receiverRegistered) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager.unregisterReceiver(presenceReceiver);
        }
        broadcastManager.sendBroadcast(new Intent("event.media_player.RELEASE"));
        attachmentResultLauncher.unregister();
        imageResultLauncher.unregister();
        sendImageResultLauncher.unregister();
        chatSilencedResultLauncher.unregister();
        groupEditResultLauncher.unregister();
        chatAudioHandler.removeCallbacksAndMessages(null);
        dateHandler.removeCallbacksAndMessages(null);
        gotoLatestMessageHandler.removeCallbacksAndMessages(null);
        recordingHandler.removeCallbacksAndMessages(null);
        application.setCurrentChatId(null);
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        playerChat.release();
        recorderPlayerAudioView.release();
        deleteCurrentAudioFile();
        deleteCurrentImageFile();
        super.onDestroy();
    }

    public void onGotoBottomClick(final View v) {
        // Jumping to the bottom counts every new message as seen.
        newMessages = 0;
        latestReadPosition = 0;
        messagesView.scrollToPosition(0);
        newMessageView.setVisibility(View.GONE);
        newMessageCountView.setVisibility(View.GONE);
    }

    @Override
    public void onMessageStatusUpdate(final MessageStatusUpdate messageStatusUpdate) {
        // by_date passes the parsed date and status to the adapter, and by_message passes the
        // listed messages; any other mode is ignored.
        switch (messageStatusUpdate.getMode()) {
            case "by_date":
                final Date date = DateManager.getDate(messageStatusUpdate.getDate(), TimeUnit.MILLISECONDS);
                messagesAdapter.updateItemsStatus(date, messageStatusUpdate.getStatus());
                break;
            case "by_message":
                messagesAdapter.updateItemsStatus(messageStatusUpdate.getMessages(), messageStatusUpdate.getStatus());
                break;
        }
    }

    @Override
    protected void onNetworkAvailable() {
        // When the network returns, the banner is hidden and queued messages are sent again.
        super.onNetworkAvailable();
        if (networkUnavailableView != null) {
            networkUnavailableView.setVisibility(View.GONE);
        }
        ChatManager.sendWaitingMessages(this);
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (networkUnavailableView != null) {
            networkUnavailableView.setVisibility(View.VISIBLE);
        }
    }

    public void onNewMessageClick(final View v) {
        // Jumps to latestReadPosition and counts one message as seen. For example, 3 unseen at
        // position 2 jumps to 2 and leaves 2 unseen; at 0 or below, the counters reset and the
        // badge is hidden.
        newMessages  = newMessages - 1;
        messagesView.scrollToPosition(latestReadPosition);
        newMessageView.setVisibility(View.GONE);
        if (newMessages <= 0) {
            newMessages = 0;
            latestReadPosition = 0;
            newMessageCountView.setVisibility(View.GONE);
        } else {
            newMessageCountView.setText(String.valueOf(newMessages));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Audio call asks for confirmation, while video call starts directly. A new meeting
        // invites every participant and is titled with the group name only for multi chats. Group
        // edits return through groupEditResultLauncher.
        final int itemId = item.getItemId();
        final Contact contact = getCurrentContact();
        if (itemId == R.id.action_call) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setIcon(R.drawable.ic_call)
                    .setTitle(contact.getTitle())
                    .setNeutralButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.call,
                            (dialog, which) -> startCall(false))
                    .show();
        } else if (itemId == R.id.action_video_call) {
            startCall(true);
        } else if (itemId == R.id.action_video_meet) {
            startChatVideo();
        } else if (itemId == R.id.action_new_meeting) {
            final Invitation invitation = new Invitation();
            if (group.getType().equals("multi")) {
                invitation.setTitle(group.getName());
            }
            final List<Participant> participants = new ArrayList<>();
            for (final Contact gc : group.getParticipants()) {
                participants.add(gc.toParticipant());
            }
            invitation.setParticipants(participants);
            final Intent intent = new Intent(this, MeetingEditActivity.class);
            intent.putExtras(MeetingEditActivity.getBundle(invitation));
            startActivity(intent);
        } else if (itemId == R.id.action_reply) {
            onReplyMessages();
        } else if (itemId == R.id.action_copy) {
            onCopyMessages();
        } else if (itemId == R.id.action_message_info) {
            onInfoMessage();
        } else if (itemId == R.id.action_delete) {
            onDeleteMessage();
        } else if (itemId == R.id.action_share) {
            onShareMessage();
        } else if (itemId == R.id.action_save_to_gallery) {
            onSaveToGallery();
        } else if (itemId == R.id.action_silence_on) {
            onChatSilenceOn();
        } else if (itemId == R.id.action_silence_off) {
            onChatSilenceOff();
        } else if (itemId == R.id.action_group_edit) {
            final Intent intent = new Intent(this, GroupEditActivity.class);
            intent.putExtras(GroupEditActivity.getBundle(group));
            groupEditResultLauncher.launch(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Volume keys go back to the default stream. The trimmed input is saved as the group's
        // draft, or an existing draft is removed when the input is empty.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

        final String newDraft = messageView.getText().toString().trim();
        if (group != null) {
            if (newDraft.isEmpty()) {
                if (ChatManager.hasDraft(this, group.getId()))
                    ChatManager.removeDraft(this, group.getId());
            } else {
                ChatManager.writeDraft(this, group.getId(), newDraft);
            }
        }
    }

    @Override
    public void onSelectMessage(final Message message, final View source) {
        // Adds the message to the selection, shows its marker view and refreshes the bar.
        selectedMessages.add(message);
        source.setVisibility(View.VISIBLE);
        onSelectedMessageUpdated();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the chat is shown, volume keys control the voice call stream. A deferred read
        // status is sent, the app's notifications for this group are cleared under three ids, and
        // a non-empty draft is restored while an empty one is removed.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        if (shouldNotifyRead && group != null) {
            notifyMessagesRead(group.getId());
            shouldNotifyRead = false;
        }
        if (group != null) {
            application.clearNotifications("10006", group.getId());
            application.clearNotifications("10004", group.getId());
            application.clearNotifications("10005", group.getId());
            if (ChatManager.hasDraft(this, group.getId())) {
                final String draft = ChatManager.readDraft(this, group.getId());
                if (draft != null && draft.isEmpty()) {
                    ChatManager.removeDraft(this, group.getId());
                } else {
                    messageView.setText(draft);
                }
            }
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Events with no action, or arriving before the group is set, are dropped. Events
            // without group_id are handled, and those for another group are ignored.
            final String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                Timber.w("Undefined intent action!");
                return;
            }
            if (MessagesActivity.this.group == null) {
                return;
            }
            final String incomingGroupId = intent.getStringExtra("group_id");
            if (incomingGroupId != null && !incomingGroupId.equals(MessagesActivity.this.group.getId())) {
                return;
            }
            switch (action) {
                case "event.chat.FINISH_ACTIVITY":
                    finish();
                    break;
                case "event.chat.MESSAGE_RECEIVED":
                    // A missing message reports fatalError. Messages already in the list are
                    // skipped by id so duplicate deliveries are not shown twice.
                    final Message newMessage = Parcels.unwrap(intent.getParcelableExtra("message"));
                    if (newMessage == null) {
                        Timber.e("NULL INTENT_MESSAGE");
                        fatalError();
                        return;
                    }
                    for (final ItemAbstract trackedItem : messagesAdapter.getItems()) {
                        if (trackedItem.getId() != null && trackedItem.getId().equals(newMessage.getId())) {
                            Timber.w("Skip message %s, already present in the list!", trackedItem.getId());
                            return;
                        }
                    }
                    messagesAdapter.addItem(newMessage, null);
                    final ItemAbstract messageOwner = newMessage.getOwner();

                    // Show the new message notice when the list isn't at the bottom and the message isn't ours
                    if (latestItemPosition != 0 &&
                            (messageOwner == null || !getCurrentUser().getContactId().equals(messageOwner.getId()))) {
                        // When the list is not at the bottom and the message is not the user's,
                        // the unseen count grows and the jump target follows it; two arrivals give
                        // a count of 2 and a target of 1. Otherwise the counters reset and the
                        // list jumps to the newest message.
                        newMessages = newMessages + 1;
                        latestReadPosition = newMessages - 1;
                        newMessageView.setVisibility(View.VISIBLE);
                        newMessageCountView.setVisibility(View.VISIBLE);
                        newMessageCountView.setText(String.valueOf(newMessages));
                    } else {
                        newMessages = 0;
                        latestReadPosition = 0;
                        messagesView.scrollToPosition(0);
                    }
                    // The read status is sent at once through the messaging service when the
                    // device is in use, and otherwise deferred to onResume.
                    if (application.isUsingDevice())
                        mFirebaseMessagingService.notifyMessageRead(group.getId(), newMessage.getId());
                    else
                        shouldNotifyRead = true;

                    break;
                case "event.chat.MESSAGE_STATUS_UPDATE":
                    // A missing update payload reports fatalError; otherwise it is handed to
                    // onMessageStatusUpdate.
                    final MessageStatusUpdate statusUpdate = Parcels.unwrap(intent.getParcelableExtra("messages_update"));
                    if (statusUpdate == null) {
                        Timber.e("NULL INTENT_MESSAGES_UPDATE");
                        fatalError();
                        return;
                    }
                    onMessageStatusUpdate(statusUpdate);
                    break;
                case "event.chat.MESSAGE_UPDATED":
                    final Message messageUpdated = Parcels.unwrap(intent.getParcelableExtra("message"));
                    if (messageUpdated != null) {
                        // The message is replaced by id. On "sent", a sound plays if the
                        // "chat_sent_sound" preference, which defaults to true, is on.
                        messagesAdapter.updateItem(messageUpdated.getId(), messageUpdated);
                        if (messageUpdated.getStatusIcon().equals("sent")) {
                            if (application.getPreference("chat_sent_sound", true)) {
                                if (soundPlayerNotNull())
                                    playerChat.play(PlayerChat.SENT, getCurrentVolume());
                            }
                        }
                    } else {
                        Timber.e("NULL INTENT_MESSAGE");
                        fatalError();
                    }
                    break;
            }
        }
    };

    private final BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Presence events are handled only for non-multi chats and applied to the chat
            // contact; reset events apply fixed defaults.
            final String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }
            if (MessagesActivity.this.group.getType().equals("multi")) {
                return;
            }
            switch (action) {
                case "event.presence.PHONE_STATE_CHANGED":
                    final Contact stateChange = Parcels.unwrap(intent.getParcelableExtra("contact"));
                    if (stateChange != null) {
                        onPhoneStateChange(stateChange);
                    }
                    break;
                case "event.presence.PHONE_STATE_RESET":
                    onPhoneStateReset();
                    break;
                case "event.presence.USER_PRESENCE_CHANGED":
                    final Contact presenceChange = Parcels.unwrap(intent.getParcelableExtra("contact"));
                    if (presenceChange != null) {
                        onUserPresenceChange(presenceChange);
                    }
                    break;
                case "event.presence.USER_PRESENCE_RESET":
                    onUserPresenceReset();
            }
        }
    };
}
