/*
 * Shows one contact's details and lets the user reach them by audio or video call, chat, email or
 * SMS, or choose them as a transfer target. onCreate reads the contact and an optional transfer
 * mode from the launching intent. onStart builds the header, the action buttons and the
 * destination list from that contact and the current user, then registers a receiver for presence
 * and phone-state broadcasts, which onStop unregisters. The contact field is shared state:
 * receiver events and favourite responses change it, and the UI is redrawn from it. When a
 * transfer mode is set, audio actions broadcast the chosen number and close the screen instead of
 * calling, and the other actions do nothing.
 */
package it.brivario.meet.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.CapabilitiesInterface;
import it.brivario.meet.adapter.DestinationsAdapter;
import it.brivario.meet.adapter.PhoneStateListener;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Destination;
import it.brivario.meet.model.Participant;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.ui.ColorManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Callback;
import retrofit2.Response;

public final class ContactActivity extends AbstractCallFeaturesActivity {

    public final static String INTENT_CONTACT = "contact";
    public final static String INTENT_CALL = "call";
    public final static String INTENT_TRANSFER_MODE = "transfer_mode";
    public final static String INTENT_NUMBER = "number";

    private AppBarLayout appBarLayout;
    private ImageView avatarView;
    private TextView presenceView;
    private LinearLayout callerView;
    private ImageButton callAudioView;
    private ImageButton callVideoView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageButton chatView;
    private Contact contact;
    private RecyclerView destinationsView;
    private ImageView favouriteView;
    /**
     * Set in initEnvironment when the contact offers no audio, video or chat. initUi then hides
     * the caller row, the presence line and the favourite button.
     */
    private boolean isExternal;
    /**
     * True only when this screen was started for a result by ContactsActivity, since
     * getCallingActivity is non-null only in that case. It keeps the window background when there
     * are no destinations.
     */
    private boolean isFullscreen;
    private SwipeRefreshLayout mainView;
    private TextView subtitleView;
    /**
     * Null for normal use. Otherwise it is the action of the broadcast sent when a number is
     * picked, and the value "blind_transfer" also swaps the audio icon.
     */
    private String transferMode;
    private Toolbar toolbar;
    private User user;

    /**
     * Wraps the contact with Parceler under INTENT_CONTACT, the key initEnvironment unwraps.
     */
    static Bundle getBundle(Contact contact) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_CONTACT, Parcels.wrap(contact));
        return bundle;
    }

    /**
     * Also carries the call and the transfer mode. initEnvironment reads the mode back with
     * getStringExtra, and a non-null value switches the screen into transfer behaviour.
     */
    static Bundle getBundle(Contact contact, Call call, String transferMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_CONTACT, Parcels.wrap(contact));
        bundle.putParcelable(INTENT_CALL, Parcels.wrap(call));
        bundle.putString(INTENT_TRANSFER_MODE, transferMode);
        return bundle;
    }

    /**
     * Builds the callbacks the destinations adapter calls for a tapped row. Each callback copies
     * the contact into a Participant and attaches the tapped destination. In transfer mode only
     * the audio callback proceeds; email, SMS and video return at once.
     */
    private CapabilitiesInterface getCapabilitiesInterface() {
        return new CapabilitiesInterface() {
            @Override
            public void onAudioClick(Destination destination) {
                showProgressBar();
                Participant participant = contact.toParticipant();
                participant.setDestination(destination);
                if (transferMode == null) {
                    // hideProgressBar is passed as the completion callback, so the progress bar
                    // shown above is cleared by startCallActivity rather than here.
                    startCallActivity(participant, false, ContactActivity.this::hideProgressBar);
                } else {
                    // The intent action is the transfer mode itself, so a mode of "blind_transfer"
                    // sends a broadcast with that action. The number is URL-encoded with spaces as
                    // '+': "+39 06 1234" becomes "%2B39+06+1234".
                    Intent intent = new Intent(transferMode);
                    intent.putExtra(INTENT_CONTACT, Parcels.wrap(contact));
                    try {
                        // The Charset overload exists only from API 33 and throws nothing. The
                        // older overload takes a charset name and declares
                        // UnsupportedEncodingException. If that exception is caught, the broadcast
                        // still goes out, just without a number.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.putExtra(INTENT_NUMBER, URLEncoder.encode(destination.getValue(), StandardCharsets.UTF_8));
                        } else {
                            intent.putExtra(INTENT_NUMBER, URLEncoder.encode(destination.getValue(), "UTF-8"));
                        }
                    } catch (UnsupportedEncodingException exception) {
                        exception.printStackTrace();
                    }
                    broadcastManager.sendBroadcast(intent);
                    // Closes the picker as soon as the choice is broadcast.
                    finish();
                }
            }

            @Override
            public void onEmailClick(Destination destination) {
                if (transferMode != null) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The "message/rfc822" type limits the chooser to email apps. EXTRA_EMAIL must
                    // be a String array, even for one address.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {destination.getValue()});
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.send));
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException exception) {
                    warningError(getString(R.string.cannot_start_activity));
                }
            }

            @Override
            public void onSmsClick(Destination destination) {
                if (transferMode != null) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The raw destination value goes into an sms: URI. When no app handles it, the
                    // catch below shows a warning.
                    intent.setData(Uri.parse("sms:" + destination.getValue()));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    warningError(getString(R.string.cannot_start_activity));
                }
            }

            @Override
            public void onVideoClick(Destination destination) {
                if (transferMode != null) {
                    return;
                }
                showProgressBar();
                Participant participant = contact.toParticipant();
                participant.setDestination(destination);
                startCallActivity(participant, true, ContactActivity.this::hideProgressBar);
            }
        };
    }

    /**
     * Reacts to four presence actions, and only when the event concerns the contact shown here.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            if (action == null) {
                return;
            }
            // The extra is unwrapped before the action switch so that the id check below can
            // compare it with the displayed contact.
            Contact contactReceived = Parcels.unwrap(intent.getParcelableExtra(INTENT_CONTACT));
            // This reset carries no usable contact. The displayed contact is set to idle and put
            // in its place so that the id check below passes. The user-presence reset gets no such
            // substitution, so it needs a contact extra with a matching id.
            if (action.equals("event.presence.PHONE_STATE_RESET")) {
                contact.setPhoneState("idle");
                contactReceived = contact;
            }
            // Drops events for other contacts and events where either id is missing.
            if (contactReceived == null || contact == null || contact.getId() == null || !contact.getId().equals(contactReceived.getId())) {
                return;
            }
            switch (action) {
                case "event.presence.PHONE_STATE_CHANGED":
                    if ((contactReceived = Parcels.unwrap(intent.getParcelableExtra(INTENT_CONTACT))) != null) {
                        onPhoneStateChange(contactReceived);
                    }
                    break;
                case "event.presence.PHONE_STATE_RESET":
                    onPhoneStateReset();
                    break;
                case "event.presence.USER_PRESENCE_CHANGED":
                    if ((contactReceived = Parcels.unwrap(intent.getParcelableExtra(INTENT_CONTACT))) != null) {
                        onUserPresenceChange(contactReceived);
                    }
                    break;
                case "event.presence.USER_PRESENCE_RESET":
                    onUserPresenceReset();
                    break;
            }
        }
    };

    /**
     * Called on every onStart, so it builds a fresh adapter each time. With no destinations the
     * list is hidden, and unless the screen is fullscreen the window background is removed too.
     */
    private void initDestinations() {
        CapabilitiesInterface capabilitiesInterface = getCapabilitiesInterface();
        DestinationsAdapter adapter = new DestinationsAdapter(this, capabilitiesInterface);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getBaseContext());
        destinationsView.setLayoutManager(layoutManager);
        destinationsView.setAdapter(adapter);
        List<Destination> items = contact.getDestinations();
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
        } else {
            destinationsView.setVisibility(View.GONE);
            if (!isFullscreen) {
                getWindow().setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Runs once in onCreate after setContentView. The contact extra must be present, because the
     * next lines dereference it. Example: a contact reachable only by email and SMS gets
     * isExternal true.
     */
    private void initEnvironment() {
        final Intent intent = getIntent();
        this.contact = Parcels.unwrap(intent.getParcelableExtra(INTENT_CONTACT));
        this.transferMode = intent.getStringExtra(INTENT_TRANSFER_MODE);
        user = getCurrentUser();
        isExternal = !contact.hasAudio() && !contact.hasVideo() && !contact.hasChat();
    }

    /**
     * Reapplied on every onStart from the current contact and user, before the receiver starts
     * delivering events.
     */
    private void initUi() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finishAfterTransition());
        collapsingToolbarLayout.setTitle(contact.getTitle());
        collapsingToolbarLayout.setContentScrimColor(getColor(R.color.transparent));
        subtitleView.setText(contact.getSubtitle());
        appBarLayout.setExpanded(true);
        mainView.setEnabled(false);
        // Favourites are offered only for contacts of type "it.brivario".
        if ("it.brivario".equals(contact.getType())) {
            favouriteView.setVisibility(View.VISIBLE);
            setFavouriteIcon(contact.getFavourite());
        } else {
            favouriteView.setVisibility(View.GONE);

        }
        // Without an image, the app bar is painted with the label colour after ColorManager strips
        // its alpha. Otherwise Glide loads the avatar, which is made fully opaque first.
        if (contact.getImage().isEmpty()) {
            String labelColor = ColorManager.removeAlpha(contact.getLabelColor());
            appBarLayout.setBackgroundColor(Color.parseColor(labelColor));
        } else {
            avatarView.setAlpha(1f);
            Glide.with(this).load(contact.getImage()).into(avatarView);
        }
        // Tint used, together with half alpha, to mark unavailable actions. Dimmed buttons still
        // receive clicks, and their handlers repeat the same checks and return early.
        int color = getColor(R.color.primaryColor);
        if (transferMode != null && transferMode.equals("blind_transfer")) {
            callAudioView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vec_call_transfer));
        }
        // Seeds the phone state from the PhoneStateListener snapshot, so the audio icon is right
        // before any broadcast arrives. The first entry with a matching id wins.
        for (Contact phone : PhoneStateListener.getPhonesState()) {
            if (contact.getId() == null || phone == null || phone.getId() == null) {
                continue;
            }
            if (contact.getId().equals(phone.getId())) {
                contact.setPhoneState(phone.getPhoneState());
                onPhoneStateChange(phone);
                break;
            }
        }
        // Audio is dimmed when either the contact lacks it or the user may not make audio calls.
        // Video and chat are also dimmed in transfer mode, because their handlers ignore clicks
        // then.
        if (!contact.hasAudio() || !user.getCallAudio()) {
            callAudioView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            callAudioView.setAlpha(0.5f);
        }
        if (!contact.hasVideo() || !user.getCallVideo() || this.transferMode != null) {
            callVideoView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            callVideoView.setAlpha(0.5f);
        }
        if (!contact.hasChat() || this.transferMode != null) {
            chatView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            chatView.setAlpha(0.5f);
        }
        // Chat is removed from the layout, not just dimmed, when the user has no chat at all.
        if (!user.getChat()) {
            chatView.setVisibility(View.GONE);
        }
        if (isExternal) {
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            callerView.setVisibility(View.GONE);
            presenceView.setVisibility(View.GONE);
            favouriteView.setVisibility(View.GONE);
        } else {
            updatePresenceUi();
        }
        // When the contact is the user, the favourite button and all three actions are hidden.
        // This runs last, so it overrides the visibility set above.
        if (user.getContactId().equals(contact.getId())) {
            favouriteView.setVisibility(View.GONE);
            callAudioView.setVisibility(View.GONE);
            callVideoView.setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the new state and swaps the audio icon and its content description. An unrecognised
     * state is still stored, but the previous icon stays.
     */
    private void onPhoneStateChange(Contact phone) {
        if (contact.getId() == null) {
            return;
        }
        if (!contact.getId().equals(phone.getId())) {
            return;
        }
        contact.setPhoneState(phone.getPhoneState());
        switch (phone.getPhoneState()) {
            case "busy":
                callAudioView.setContentDescription(getString(R.string.busy));
                callAudioView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vec_call_busy));
                break;
            case "idle":
                callAudioView.setContentDescription(getString(R.string.audio_call));
                // In blind transfer mode the idle icon stays the transfer icon set in initUi.
                callAudioView.setImageDrawable(ContextCompat.getDrawable(this, "blind_transfer".equals(transferMode) ? R.drawable.vec_call_transfer : R.drawable.vec_call));
                break;
            case "ringing":
                callAudioView.setContentDescription(getString(R.string.ringing_call));
                callAudioView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vec_call_ringing));
                break;
            default:
                break;
        }
    }

    /**
     * Passes the contact itself, so the id check in onPhoneStateChange passes.
     */
    private void onPhoneStateReset() {
        contact.setPhoneState("idle");
        onPhoneStateChange(contact);
    }

    private void onUserPresenceChange(Contact presence) {
        if (contact.getId() == null) {
            return;
        }
        if (!contact.getId().equals(presence.getId())) {
            return;
        }
        contact.setPresence(presence.getPresence());
        contact.setStatusMessage(presence.getStatusMessage());
        updatePresenceUi();
    }

    /**
     * Passes the contact itself, so the id check passes and the status message is copied onto
     * itself unchanged.
     */
    private void onUserPresenceReset() {
        contact.setPresence("available");
        onUserPresenceChange(contact);
    }

    /**
     * The icon has already been flipped by onFavouriteClick. The contact's flag changes only on a
     * successful response, followed by a FAVOURITE_UPDATED broadcast. On a transport failure or a
     * non-2xx reply, the icon reverts and a snackbar offers a retry with the same value. Example:
     * favouriting fails, the icon returns to off, and Retry calls setFavourite(true) again without
     * re-flipping the icon first.
     */
    private void setFavourite(final boolean favourite) {
        retrofit2.Call<Contact> call = favourite ? ServiceFactory.createContactService().addFavourite(contact.getId())
                                        : ServiceFactory.createContactService().removeFavourite(contact.getId());
        call.enqueue(new Callback<Contact>() {
            @Override
            public void onFailure(retrofit2.Call<Contact> call, Throwable throwable) {
                setFavouriteIcon(!favourite);
                // The failure message is the generic text followed by the throwable's message.
                String message = getString(R.string.favourite_generic_error) + ": " + throwable.getMessage();
                Snackbar snackbar = Snackbar.make(mainView, message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.YELLOW)
                        .setAction(R.string.retry, view -> setFavourite(favourite));
                snackbar.getView().setBackgroundColor(getColor(R.color.error));
                snackbar.show();
            }

            @Override
            public void onResponse(retrofit2.Call<Contact> call, Response<Contact> response) {
                if (response.isSuccessful()) {
                    contact.setFavourite(favourite);
                    setFavouriteIcon(favourite);
                    broadcastManager.sendBroadcast(new Intent("event.contacts.FAVOURITE_UPDATED"));
                } else {
                    setFavouriteIcon(!favourite);
                    Snackbar.make(mainView, getString(R.string.favourite_client_error), Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.YELLOW)
                            .setAction(R.string.retry, view -> setFavourite(favourite)).show();
                }
            }
        });
    }

    private void setFavouriteIcon(boolean isFavourite) {
        favouriteView.setImageDrawable(ContextCompat.getDrawable(ContactActivity.this, isFavourite ? R.drawable.vec_favourite_on : R.drawable.vec_favourite_off));
    }

    /**
     * Both icon and label come from the phone state together with the presence. A non-empty status
     * message is merged into the caption format along with the label.
     */
    private void updatePresenceUi() {
        @DrawableRes int icon = App.getPresenceIcon(contact.getPhoneState(), contact.getPresence());
        presenceView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        @StringRes int text = App.getPresenceText(contact.getPhoneState(), contact.getPresence());
        if (contact.getStatusMessage().isEmpty()) {
            presenceView.setText(text);
        } else {
            presenceView.setText(String.format(getString(R.string.status_message_caption), getString(text), contact.getStatusMessage()));
        }
    }

    @Override
    public void bindView() {
        appBarLayout = findViewById(R.id.appbar);
        avatarView = findViewById(R.id.avatar);
        presenceView = findViewById(R.id.presence);
        callerView = findViewById(R.id.caller);
        callAudioView = findViewById(R.id.audio);
        callVideoView = findViewById(R.id.video);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        chatView = findViewById(R.id.chat);
        destinationsView = findViewById(R.id.contact_destinations);
        favouriteView = findViewById(R.id.favourite);
        mainView = findViewById(R.id.main);
        subtitleView = findViewById(R.id.subtitle);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onAttachedToWindow() {
        unlockScreen();
        super.onAttachedToWindow();
    }

    /**
     * Dials a built destination with type "mv", the app name as label and the contact's extension
     * as value. The transfer path mirrors onAudioClick but sends the extension. Here the audio
     * capability checks apply in transfer mode too.
     */
    public void onCallAudioClick(View v) {
        if (!contact.hasAudio() || !user.getCallAudio()) {
            return;
        }
        showProgressBar();
        Participant participant = contact.toParticipant();
        Destination destination = new Destination();
        destination.setType("mv");
        destination.setLabel(getString(R.string.app_name));
        destination.setValue(contact.getExtension());
        participant.setDestination(destination);
        if (transferMode == null) {
            startCallActivity(participant, false, this::hideProgressBar);
        } else {
            Intent intent = new Intent(transferMode);
            intent.putExtra(INTENT_CONTACT, Parcels.wrap(contact));
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.putExtra(INTENT_NUMBER, URLEncoder.encode(contact.getExtension(), StandardCharsets.UTF_8));
                } else {
                    intent.putExtra(INTENT_NUMBER, URLEncoder.encode(contact.getExtension(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
            }
            broadcastManager.sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Transfer mode is checked first, so video is never started while choosing a transfer target.
     */
    public void onCallVideoClick(View v) {
        if (transferMode != null) {
            return;
        }
        if (!contact.hasVideo() || !user.getCallVideo()) {
            return;
        }
        showProgressBar();
        Participant participant = contact.toParticipant();
        Destination destination = new Destination();
        destination.setType("mv");
        destination.setLabel(getString(R.string.app_name));
        destination.setValue(contact.getExtension());
        participant.setDestination(destination);
        startCallActivity(participant, true, this::hideProgressBar);
    }

    public void onChatClick(View view) {
        if (!contact.hasChat() || transferMode != null) {
            return;
        }
        // mainView is handed to showChat alongside the contact.
        showChat(contact, mainView);
    }

    /**
     * The theme is set before setContentView so that it takes effect. The transparent theme is
     * chosen only when launched for a result from ContactsActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentName caller = getCallingActivity();
        if (caller != null && caller.getClassName().equals(ContactsActivity.class.getName())) {
            setTheme(hasDarkTheme ? R.style.Theme_BrivaRio_Dark_Transparent : R.style.Theme_BrivaRio_Transparent);
            isFullscreen = true;
        }
        setContentView(R.layout.activity_contact);
        initEnvironment();
        overridePendingTransition(R.anim.slide_in_up, 0);
    }

    /**
     * The icon is flipped before the request, giving immediate feedback. Both reads of
     * getFavourite see the same value, because setFavourite changes the flag only later, in its
     * response callback.
     */
    public void onFavouriteClick(View view) {
        setFavouriteIcon(!contact.getFavourite());
        setFavourite(!contact.getFavourite());
    }

    /**
     * The slide-down exit animation plays only when the activity is really finishing, not when it
     * is merely covered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(0, R.anim.slide_out_down);
        }
    }

    /**
     * The receiver is registered after initUi and initDestinations, so incoming events update
     * views that are already set up.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initUi();
        initDestinations();
        IntentFilter filter = new IntentFilter();
        filter.addAction("event.presence.PHONE_STATE_CHANGED");
        filter.addAction("event.presence.PHONE_STATE_RESET");
        filter.addAction("event.presence.USER_PRESENCE_CHANGED");
        filter.addAction("event.presence.USER_PRESENCE_RESET");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from unregistering is logged and swallowed, so stopping never fails because
        // of it. The receiver is registered again in onStart.
        try {
            // Exceptions from unregistering are logged and swallowed so that stopping completes.
            broadcastManager.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity gets touches that no child view consumed, such as taps on the transparent area
     * around the card. Lifting such a touch closes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        switch (eventAction) {
            case MotionEvent.ACTION_UP:
                finishAfterTransition();
                return false;
        }
        return super.onTouchEvent(event);
    }
}
