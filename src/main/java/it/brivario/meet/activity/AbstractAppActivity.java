/*
 * Base activity shared by the app's screens. It applies a per-screen light or dark theme taken
 * from the "dark_theme" preference, falling back to the system night mode, and recreates the
 * activity when that choice changes between onCreate and onResume. From onStart it watches
 * connectivity: on connect it opens a presence WebSocket that re-sends phone-state and presence
 * events as local broadcasts, and on disconnect it closes it. Helper methods fetch a meeting,
 * contact or group with retries and a timeout, show a progress bar and a retry Snackbar, then open
 * the matching screen. Session data is read from the application object, and logout clears it and
 * returns to the login screen.
 */
package it.brivario.meet.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.PhoneStateListener;
import it.brivario.meet.adapter.UserPresenceListener;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.model.AuthRequest;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Meeting;
import it.brivario.meet.model.User;
import it.brivario.meet.service.ChatService;
import it.brivario.meet.service.MyConnectionService;
import it.brivario.meet.service.mFirebaseMessagingService;
import it.brivario.meet.utility.CalendarManager;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.ContactPhoneManager;
import it.brivario.meet.utility.DeleteDeviceInfo;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.AlertDialogWrapper;

import timber.log.Timber;

import org.parceler.Parcels;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses inherit session checks, theming and network handling by extending this class. A
 * subclass that uses the login flow overrides login(AuthRequest), and a screen that uses the
 * progress helpers needs a progress_bar view in its layout.
 */
public abstract class AbstractAppActivity extends AbstractBaseActivity
{
    /**
     * Refreshed in onCreate and onResume. Dialogs built here pass it to AlertDialogWrapper, and
     * the calendar helper passes it to CalendarManager, so they match the current theme.
     */
    public boolean hasDarkTheme;

    /**
     * The open presence connection, or null when none is open. startUsersStatusListener replaces
     * it and stopUsersStatusListener clears it.
     */
    private WebSocket webSocket;
    /**
     * Set to true only in onCreate, when the dark theme is applied at creation; false means the
     * default theme was kept. onResume compares the current preference against it.
     */
    private boolean wasDarkTheme;

    /**
     * Subscription made by monitorNetwork from onStart and disposed in onStop.
     */
    private Disposable monitorNetworkDisposable;

    /**
     * Gets the Firebase messaging token first, puts it in the request as a Device, and only then
     * calls login(AuthRequest). The listeners are registered with this activity as their scope, so
     * the Task library detaches them when the activity stops.
     */
    void login(final View view, final AuthRequest authRequest)
    {
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(AbstractAppActivity.this, token -> {

                    authRequest.setDevice(new Device(token));
                    login(authRequest);
                })
                .addOnCanceledListener(AbstractAppActivity.this, () -> warningError("login canceled"))
                .addOnFailureListener(AbstractAppActivity.this, e -> {

                    // Falls back to a generic string when the exception has no message, so the
                    // equals checks below never compare null.
                    String message = (e.getMessage() != null ? e.getMessage() : getString(2132017666));

                    // Only these two Firebase error codes are replaced by app strings; any other
                    // message is shown unchanged.
                    if(message.equals("SERVICE_NOT_AVAILABLE"))
                        message = getString(2132017456);
                    else if(message.equals("TOO_MANY_REGISTRATIONS"))
                        message = getString(2132017898);

                    // The Snackbar action repeats the whole token fetch and login with the same
                    // view and request.
                    Snackbar sb = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.YELLOW)
                            .setAction(2132017764, view1 -> login(view, authRequest));

                    sb.getView().setBackgroundColor(getColor(2131100451));
                    sb.show();
                });
    }

    /**
     * Refuses to start when a conference, an in-app call or a native call is already running, or
     * when the user may not take part in meetings. Otherwise it fetches the meeting for the
     * invitation's room id and opens it through the Meeting overload, unless the meeting is closed
     * or expired.
     */
    void startConferenceActivity(final Invitation invitation)
    {
        if(mFirebaseMessagingService.isConferenceActive() || mFirebaseMessagingService.isCallActive() || isNativeCallActive())
        {
            warningError(getString(2132017238));
        }
        else
        {
            // A null current user skips this check and goes straight to the fetch.
            if(getCurrentUser() != null && !getCurrentUser().getMeetingParticipate())
            {
                warningError(getString(2132017945));
            }
            else
            {
                // retryWhen sits before timeout, so the 20 second limit covers the first attempt
                // and all retries together. The timeout fallback only shows a Snackbar and never
                // emits, so when it fires neither subscribe consumer runs.
                final Disposable disposable = ServiceFactory.createMeetingService().get(invitation.getRoomId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWithDelay(2, 2000))
                        .timeout(20, TimeUnit.SECONDS, observer ->
                        {
                            runOnUiThread(() ->
                            {
                                // The timeout message needs this coordinator layout. On a screen
                                // without it, a timeout shows nothing.
                                View coordinatorLayout = findViewById(R.id.libyear_coordinator_layout);
                                if(coordinatorLayout != null)
                                {
                                    // One message is shown when there is no fast connection,
                                    // another when a fast connection exists but the server did not
                                    // answer in time.
                                    final int resId = !ConnectivityChecker.isConnectedFast(this) ?
                                            2132017665 :
                                            2132017202;

                                    Snackbar sb = Snackbar.make(coordinatorLayout, resId, Snackbar.LENGTH_LONG)
                                            .setActionTextColor(Color.YELLOW)
                                            .setAction(2132017764, view -> startConferenceActivity(invitation));

                                    sb.show();
                                }
                            });
                        })
                        .subscribe(i -> {

                            // Closed takes precedence over expired when choosing the dialog
                            // message.
                            if(i.getClosed() || i.isExpired())
                            {
                                final int resId = i.getClosed() ? 2132017937 : 2132017944;

                                AlertDialogWrapper.getDialog(this, hasDarkTheme)
                                        .setMessage(resId)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                            else
                            {
                                // The room id, URL and title come from the response.
                                final Meeting m = new Meeting();
                                m.setId(i.getRoomId());
                                m.setUrl(i.getUrlUser());
                                m.setTitle(i.getTitle());

                                // The Meeting overload checks the call and conference state again,
                                // because a call may have started while the request was running.
                                startConferenceActivity(m);
                            }
                        }, e ->
                        {
                            // Copies the field into a local, so the null check and the call see
                            // the same reference.
                            final App app = application;
                            if(app != null) app.checkApiFailure(e);
                        });

                // Kept in mCompositeDisposable, so the request can be disposed together with the
                // activity's other subscriptions.
                mCompositeDisposable.add(disposable);
            }
        }
    }

    /**
     * The base version always throws a RuntimeException carrying the base context's description.
     * Screens that reach it through login(View, AuthRequest) override it to call the login web
     * service.
     */
    void login(final AuthRequest authRequest)
    {
        //Implements the logic calling login web service in the activities that redefine it
        String name = this.getBaseContext().toString();
        throw new RuntimeException(name + "must implement login(AuthRequest request) in the activity");
    }

    /**
     * Applies the same busy check as the Invitation overload, then opens BbbViewActivity with the
     * meeting URL in its bundle.
     */
    void startConferenceActivity(final Meeting meeting)
    {
        if(mFirebaseMessagingService.isConferenceActive() || mFirebaseMessagingService.isCallActive() || isNativeCallActive())
        {
            warningError(getString(2132017238));
        }
        else
        {
            final String url = meeting.getUrl();

            Intent intent = new Intent(this, BbbViewActivity.class);
            intent.putExtras(BbbViewActivity.getBundle(meeting.getUrl()));
            // On ActivityNotFoundException the intent's package is cleared and the start is tried
            // once more. An exception from that second attempt is not caught here.
            try {
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException e) {
                intent.setPackage(null);
                startActivity(intent);
            }
        }
    }

    /**
     * Picks a dark theme resource by concrete screen class: the first matching instanceof wins,
     * and any other class gets the last resource. setTheme only affects views inflated afterwards,
     * so onResume follows a change with recreate().
     */
    private void setDarkTheme()
    {
        int res;
        if(this instanceof MainActivity) {
            res = 2132082738;
        } else if(this instanceof ContactActivity) {
            res = 2132082728;
        } else if(this instanceof ParticipantsDialog) {
            res = 2132082724;
        } else if(this instanceof IncomingVideoCallActivity) {
            res = 2132082739;
        } else if(this instanceof OutcomingVideoCallActivity) {
            res = 2132082738;
        } else if(this instanceof IncomingAudioCallActivity) {
            res = 2132082739;
        } else if(this instanceof OutcomingAudioCallActivity) {
            res = 2132082738;
        } else if(this instanceof ChatVideoActivity) {
            res = 2132082736;
        } else if(this instanceof AnswerFullActivity) {
            res = 2132082738;
        } else if(this instanceof AnswerSlimActivity) {
            res = 2132082700;
        } else if(this instanceof DialpadActivity) {
            res = 2132082731;
        } else if(this instanceof KeypadActivity) {
            res = 2132082731;
        } else if(this instanceof MessagesActivity) {
            res = 2132082734;
        } else if(this instanceof MessageInfoActivity) {
            res = 2132082738;
        } else if(this instanceof MessageImageActivity) {
            res = 2132082737;
        }else if(this instanceof SettingsActivity) {
            res = 2132082740;
        } else if(this instanceof IgnoreCallsDayActivity) {
            res = 2132082721;
        } else if(this instanceof RecordingsDialog) {
            res = 2132082724;
        } else if(this instanceof ChatSilencedActivity) {
            res = 2132082718;
        } else {
            res = 2132082733;
        }
        setTheme(res);
    }

    /**
     * Uses the same screen-class order as setDarkTheme, with the light resources. It is called
     * only from onResume, when the preference has switched away from dark.
     */
    private void setDefaultTheme()
    {
        int res;
        if(this instanceof MainActivity) {
            res = 2132082709;
        } else if(this instanceof ContactActivity) {
            res = 2132082727;
        } else if(this instanceof ParticipantsDialog) {
            res = 2132082722;
        } else if(this instanceof IncomingVideoCallActivity) {
          res = 2132082710;
        } else if(this instanceof OutcomingVideoCallActivity) {
          res = 2132082709;
        } else if(this instanceof IncomingAudioCallActivity) {
          res = 2132082710;
        } else if(this instanceof OutcomingAudioCallActivity) {
          res = 2132082709;
        } else if(this instanceof ChatVideoActivity) {
            res = 2132082707;
        } else if(this instanceof AnswerFullActivity) {
            res = 2132082709;
        } else if(this instanceof AnswerSlimActivity) {
            res = 2132082700;
        } else if(this instanceof DialpadActivity) {
            res = 2132082730;
        } else if(this instanceof KeypadActivity) {
            res = 2132082730;
        } else if(this instanceof MessagesActivity) {
            res = 2132082705;
        } else if(this instanceof MessageInfoActivity) {
            res = 2132082709;
        } else if(this instanceof MessageImageActivity) {
            res = 2132082708;
        }else if(this instanceof SettingsActivity) {
            res = 2132082711;
        } else if(this instanceof IgnoreCallsDayActivity) {
            res = 2132082720;
        } else if(this instanceof RecordingsDialog) {
            res = 2132082723;
        } else if(this instanceof ChatSilencedActivity) {
            res = 2132082717;
        } else {
            res = 2132082704;
        }
        setTheme(res);
    }

    /**
     * Looks up progress_bar in the current layout. A layout without it goes to fatalError instead
     * of being silently ignored.
     */
    private void setProgressBarVisibilityX(final int visibility)
    {
        final FrameLayout progressBar = findViewById(R.id.progress_bar);
        if(progressBar != null) {
            progressBar.setVisibility(visibility);
        } else {
            fatalError("progress_bar not found!");
        }
    }

    /**
     * Runs only on the main, contact and messages screens, and only with a logged-in user. Any
     * previous socket is closed first. The new socket has a 5000 ms connect timeout and a 60
     * second ping, and each event becomes a local broadcast that carries the Parceler-wrapped
     * contact under "contact".
     */
    private void startUsersStatusListener()
    {
        if(this instanceof MainActivity || this instanceof ContactActivity || this instanceof MessagesActivity)
        {
            if(getCurrentUser() != null)
            {
                try
                {
                    // Closing the old socket first means that repeated onNetworkAvailable calls
                    // never leave two connections sending duplicate broadcasts.
                    if(webSocket != null)
                    {
                        stopUsersStatusListener();
                    }

                    WebSocketFactory webSocketFactory = new WebSocketFactory();
                    URI uri = new URI(getServerUrl());

                    webSocket = webSocketFactory.createSocket("wss://" + uri.getHost() + "/ws/mastermeet/v1", 5000);
                    webSocket.setPingInterval(60 * 1000);

                    // Connect errors are only logged. There is no reconnect here, so a new attempt
                    // waits for the next onNetworkAvailable.
                    webSocket.addListener(new it.brivario.meet.adapter.PhoneStateListener() {

                        @Override
                        public void onConnectError(final WebSocket websocket, final WebSocketException exception)
                        {
                            super.onConnectError(websocket, exception);
                            Timber.e(exception);
                        }

                        @Override
                        public void onPhoneStateChange(final Contact contact)
                        {
                            final Bundle args = new Bundle();
                            // Parcels.wrap turns the Contact model into a Parcelable, so receivers
                            // have to unwrap the "contact" extra with Parceler.
                            args.putParcelable("contact", Parcels.wrap(contact));

                            final Intent intent = new Intent("event.presence.PHONE_STATE_CHANGED");
                            intent.putExtras(args);

                            broadcastManager.sendBroadcast(intent);
                        }

                        @Override
                        public void onPhoneStateReset()
                        {
                            // The reset broadcast carries an empty bundle, so the action name
                            // alone signals the reset.
                            final Bundle args = new Bundle();

                            final Intent intent = new Intent("event.presence.PHONE_STATE_RESET");
                            intent.putExtras(args);

                            broadcastManager.sendBroadcast(intent);
                        }
                    });

                    // Presence events arrive on the same socket as phone-state events and are
                    // handled by this second listener.
                    webSocket.addListener(new UserPresenceListener() {

                        @Override
                        public void onUserPresenceChange(final Contact contact)
                        {
                            final Bundle args = new Bundle();
                            args.putParcelable("contact", Parcels.wrap(contact));

                            final Intent intent = new Intent("event.presence.USER_PRESENCE_CHANGED");
                            intent.putExtras(args);

                            broadcastManager.sendBroadcast(intent);
                        }

                        @Override
                        public void onUserPresenceReset()
                        {
                            final Bundle args = new Bundle();

                            final Intent intent = new Intent("event.presence.USER_PRESENCE_RESET");
                            intent.putExtras(args);

                            broadcastManager.sendBroadcast(intent);
                        }
                    });

                    // Returns at once. Connection failures then arrive in onConnectError instead
                    // of being thrown here.
                    webSocket.connectAsynchronously();
                }
                catch (IOException | URISyntaxException e)
                {
                    // Catches a malformed server URL or a failure to create the socket. The user
                    // gets a warning, and no connection is left open because the old one was
                    // already closed.
                    Timber.e(e);
                    warningError(getString(2132017736));
                }
            }
        }
    }

    /**
     * Listeners are cleared before disconnect, so no broadcasts are sent while the socket closes.
     * Nulling the field makes repeated calls do nothing.
     */
    private void stopUsersStatusListener()
    {
        if(webSocket != null)
        {
            webSocket.clearListeners();
            webSocket.disconnect();
            webSocket = null;
        }
    }

    /**
     * The session getters below read the application object on every call, so they reflect the
     * latest login or logout.
     */
    String getJWT()
    {
        return application.getJWT();
    }

    String getLanguage()
    {
        return application.getLanguage();
    }

    Locale getLocale()
    {
        return application.getLocale();
    }

    String getServerName()
    {
        final String serverUrl = getServerUrl();
        final String existingDomain = it.brivario.meet.utility.Uri.getDomain(Uri.parse(getServerUrl()));
        final String defaultDomain = it.brivario.meet.utility.Uri.getDomain(Uri.parse(getString(2132017159)));

        if(existingDomain != null && existingDomain.equals(defaultDomain))
            return serverUrl.replaceAll("(https://|." + defaultDomain + ")", "");
        else
            return serverUrl.replaceAll("(https://)", "");
    }

    public String getServerUrl()
    {
        return application.getServerUrl();
    }

    public User getCurrentUser()
    {
        return application.getCurrentUser();
    }

    void hideProgressBar()
    {
        setProgressBarVisibilityX(View.GONE);
    }

    // check whether a native phone call is in progress
    boolean isNativeCallActive()
    {
        // With the connection service enabled, a running service or a non-IDLE App mode means no
        // native call is reported. The telephony state is consulted only in the remaining cases.
        if(App.isConnectionServiceEnabled(this)) {
            if(App.isConnectionServiceRunning(this)) {
                return false;
            } else {
                if(App.getMode() != AppStatus.IDLE) {
                    return false;
                }
            }
        }
        // Builds the handle for this app's own ConnectionService phone account. The telephony call
        // state is read only when the device has telephony and that account is registered and
        // enabled. In every other case the method reports no native call.
        final ComponentName componentName = new ComponentName(getApplicationContext(), MyConnectionService.class);
        final PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, getPackageName());
        final TelecomManager telecomManager = (TelecomManager)getSystemService(Context.TELECOM_SERVICE);

        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)      &&
                telecomManager != null                                                 &&
                telecomManager.getPhoneAccount(phoneAccountHandle) != null             &&
                telecomManager.getPhoneAccount(phoneAccountHandle).isEnabled()) {

            final TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than idle, ringing or off-hook, counts as an active native call.
            if(telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a logged-in user, it broadcasts LOGOUT, deletes the device info, and drops waiting chat
     * messages unless ChatService is running. In every case it then clears the saved user, SIP
     * config, app mode and API factory state, and opens the login screen. onCreate calls it when
     * the session is missing.
     */
    void logout()
    {
        if(getCurrentUser() != null)
        {
            final Intent intent = new Intent("event.common.LOGOUT");
            broadcastManager.sendBroadcast(intent);

            new DeleteDeviceInfo(application);

            if(!App.isServiceRunning(getApplicationContext(), ChatService.class))
            {
                ChatManager.removeWaitingMessages(getApplicationContext());
            }
        }

        application.saveUser(null);
        application.saveSipConfig(null);
        // IDLE is also the value isNativeCallActive checks when the connection service is
        // enabled but not running.
        App.setMode(AppStatus.IDLE);

        // Resetting the factory and its static token stops later API calls from reusing the old
        // session's credentials.
        ServiceFactory.reset();
        ServiceFactory.jwt = null;

        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Connectivity is observed on an io thread and delivered on the main thread. CONNECTED starts
     * the presence socket, DISCONNECTED stops it, and every other state is ignored. Errors are
     * only printed. Each call overwrites the stored subscription.
     */
    void monitorNetwork()
    {
        monitorNetworkDisposable = ReactiveNetwork.observeNetworkConnectivity(application.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {

                    if(state.state() == NetworkInfo.State.CONNECTED)
                    {
                        onNetworkAvailable();
                    }
                    else if(state.state() == NetworkInfo.State.DISCONNECTED)
                    {
                        onNetworkUnavailable();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Opens MessagesActivity for the group inside contactGroup. The muc and textUri are passed on,
     * and either may be null, as showChat does.
     */
    void onChatInteraction(ContactGroup contactGroup, String muc, Uri textUri)
    {
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtras(MessagesActivity.getBundle(contactGroup.getGroup(), muc, textUri));
        startActivity(intent);
    }

    /**
     * Opens ContactActivity for the given contact.
     */
    void onContactInteraction(final Contact contact)
    {
        Intent intent = new Intent(this, ContactActivity.class);
        intent.putExtras(ContactActivity.getBundle(contact));
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Screens other than the five listed need a non-empty JWT and a current user. Without
        // them, logout sends the user to the login screen.
        super.onCreate(savedInstanceState);

        if(!(this instanceof LoginActivity)                  &&
           !(this instanceof SettingsActivity)               &&
           !(this instanceof SharedMeetingActivity)          &&
           !(this instanceof BbbViewActivity)                &&
           !(this instanceof PasswordRecoverActivity))
        {
            if(getJWT() == null || getJWT().isEmpty() || getCurrentUser() == null)
            {
                logout();
            }
        }

        // The system night-mode bit is only the default for the "dark_theme" preference. A stored
        // preference overrides it.
        boolean isDarkModeOn =
                (this.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES;

        hasDarkTheme = application.getPreference("dark_theme", isDarkModeOn);
        // Only the dark theme is set here. When it is off, the activity's own theme stays, and
        // wasDarkTheme stays false.
        if(hasDarkTheme) {
            wasDarkTheme = true;
            setDarkTheme();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The socket is closed before super.onDestroy. Network monitoring was already disposed in
        // onStop.
        stopUsersStatusListener();
        super.onDestroy();
    }

    /**
     * Opens GroupActivity for the given group.
     */
    void onGroupInteraction(Group group)
    {
        Intent intent = new Intent(this, GroupActivity.class);
        intent.putExtras(GroupActivity.getBundle(group));
        startActivity(intent);
    }

    /**
     * The calendar insert is wrapped in a callback, so PermissionsManager can run it as part of
     * its calendar permission check.
     */
    void onInvitationsCalendarInteraction(Invitation invitation)
    {
        final CalendarManager calendarManager = new CalendarManager(this);
        final CallbackInterface callback = () -> calendarManager.addInvitation(invitation, hasDarkTheme);

        final PermissionsManager permissionsManager = new PermissionsManager(this);
        permissionsManager.checkForCalendar(callback);
    }

    /**
     * Opens MeetingActivity for the given invitation.
     */
    void onInvitationsInteraction(Invitation invitation)
    {
        Intent intent = new Intent(this, MeetingActivity.class);
        intent.putExtras(MeetingActivity.getBundle(invitation));
        startActivity(intent);
    }

    /**
     * Protected, so subclasses can override the reaction to connectivity. This version starts the
     * presence socket.
     */
    protected void onNetworkAvailable()
    {
        String name = this.getLocalClassName();
        startUsersStatusListener();
    }

    /**
     * This version closes the presence socket.
     */
    protected void onNetworkUnavailable()
    {
        String name = this.getLocalClassName();
        stopUsersStatusListener();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Worked example: the activity was created dark, so wasDarkTheme is true, and the user
        // then turns dark off in settings. hasDarkTheme becomes false, so setDefaultTheme and
        // recreate run. The new instance's onCreate leaves wasDarkTheme false.
        boolean isDarkModeOn =
                (this.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES;

        hasDarkTheme = application.getPreference("dark_theme", isDarkModeOn);
        if(wasDarkTheme != hasDarkTheme) {
            if(hasDarkTheme) {
                setDarkTheme();
            } else {
                setDefaultTheme();
            }
            // recreate rebuilds the activity, so its views are inflated again with the theme just
            // set.
            recreate();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Monitoring runs from onStart until onStop. The socket itself is closed only by a
        // disconnect event or by onDestroy, so it can stay open while the activity is stopped.
        monitorNetwork();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The null check covers an onStop before any monitorNetwork call.
        if(monitorNetworkDisposable != null) {
            monitorNetworkDisposable.dispose();
        }
    }

    /**
     * Asks the server to create a "single" group with only this contact. On success it broadcasts
     * FINISH_ACTIVITY with the group id and CONTACT_GROUPS_UPDATED with the group, opens
     * MessagesActivity, and finishes this activity. Retrofit's enqueue delivers these callbacks on
     * the Android main thread.
     */
    void showChat(final Contact contact, View view)
    {
        final Group group = new Group();
        group.setType("single");
        group.setParticipants(Collections.singletonList(contact));

        ServiceFactory.createGroupService().create(group)
                .enqueue(new Callback<Group>()
                {
                    @Override
                    public void onResponse(Call<Group> call, Response<Group> response)
                    {
                        if(response.isSuccessful())
                        {
                            final Group group = response.body();

                            // A successful response with an empty body ends silently, with no
                            // navigation and no message.
                            if (group == null) {
                                return;
                            }

                            final Intent intent = new Intent("event.chat.FINISH_ACTIVITY");
                            intent.putExtra("group_id", group.getId());
                            broadcastManager.sendBroadcast(intent);

                            final Intent chatIntent = new Intent("event.main_activity.CONTACT_GROUPS_UPDATED");
                            chatIntent.putExtras(GroupActivity.getBundle(group));
                            broadcastManager.sendBroadcast(chatIntent);

                            Intent startIntent = new Intent(AbstractAppActivity.this, MessagesActivity.class);
                            startIntent.putExtras(MessagesActivity.getBundle(group, null, null));
                            startActivity(startIntent);

                            finish();
                        }
                        else
                        {
                            // A non-successful HTTP response shows a message formatted with the
                            // contact's title and offers a retry that calls showChat again.
                            final Object[] args = {contact.getTitle()};
                            final String error = String.format(getString(2132017301), args);

                            final Snackbar sb = Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.YELLOW)
                                    .setAction(2132017764, view1 -> showChat(contact, view));

                            sb.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Group> call, Throwable e)
                    {
                        // A transport failure adds the exception text to a generic message and
                        // uses a different Snackbar background from the HTTP error case.
                        final String error = getString(2132017666) + ": " + e.getMessage();

                        final Snackbar sb = Snackbar.make(view, error, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.YELLOW)
                                .setAction(2132017764, view1 -> showChat(contact, view));

                        sb.getView().setBackgroundColor(getColor(2131100466));
                        sb.show();
                    }
                });
    }

    void showCompanyContact(final Contact contact, View view)
    {
        // The progress bar is hidden by doOnTerminate on success or error. On timeout, the
        // fallback never terminates, so it hides the bar itself.
        showProgressBar();
        final Disposable disposable = ServiceFactory.createContactService().get(contact.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(10, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {

                    hideProgressBar();

                    final int resId = !ConnectivityChecker.isConnectedFast(this) ?
                            2132017665 :
                            2132017202;

                    Snackbar sb = Snackbar.make(view, resId, Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.YELLOW)
                            .setAction(2132017764, view1 -> showCompanyContact(contact, view));

                    sb.show();
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(c -> {

                    // The fetched contact replaces the passed one, but phone state, presence and
                    // status message are copied from the passed contact before ContactActivity
                    // opens.
                    c.setPhoneState(contact.getPhoneState());
                    c.setPresence(contact.getPresence());
                    c.setStatusMessage(contact.getStatusMessage());

                    onContactInteraction(c);
                }, application::checkApiFailure);

        mCompositeDisposable.add(disposable);
    }

    void showGroupDetails(Group group, View view)
    {
        // Same pattern as showCompanyContact, with a 10 second timeout: a successfully fetched
        // group goes to onGroupInteraction.
        showProgressBar();
        final Disposable disposable = ServiceFactory.createGroupService().get(group.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(10, TimeUnit.SECONDS, observer -> runOnUiThread(() ->
                {
                    hideProgressBar();

                    final int resId = !ConnectivityChecker.isConnectedFast(this) ?
                            2132017665 :
                            2132017202;

                    final Snackbar sb = Snackbar.make(view, resId, Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.YELLOW)
                            .setAction(2132017764, view1 -> showGroupDetails(group, view));

                    sb.show();
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(this::onGroupInteraction, application::checkApiFailure);

        mCompositeDisposable.add(disposable);
    }

    void showInvitation(final String invitationId, View view)
    {
        // A user without meeting participation gets a dialog here, whereas startConferenceActivity
        // uses warningError for the same case.
        if(getCurrentUser() != null && !getCurrentUser().getMeetingParticipate())
        {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setMessage(getString(2132017945))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        else
        {
            showProgressBar();
            // The invitation is fetched with a 20 second limit over all retries. A result opens
            // MeetingActivity, and an error goes to checkApiFailure.
            final Disposable disposable = ServiceFactory.createMeetingService().get(invitationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(2, 2000))
                    .timeout(20, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {

                        hideProgressBar();

                        final int resId = !ConnectivityChecker.isConnectedFast(this) ?
                                2132017665 :
                                2132017202;

                        Snackbar sb = Snackbar.make(view, resId, Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.YELLOW)
                                .setAction(2132017764, view1 -> showInvitation(invitationId, view));

                        sb.show();
                    }))
                    .doOnTerminate(this::hideProgressBar)
                    .subscribe(this::onInvitationsInteraction, application::checkApiFailure);

            mCompositeDisposable.add(disposable);
        }
    }

    void showPhoneContact(String host)
    {
        final PermissionsManager permissionsManager = new PermissionsManager(this);
        // When a permission check is needed, a dialog that cannot be cancelled explains it first.
        // After the grant, the callback calls showPhoneContact again, which checks once more
        // before looking up the contact.
        if(permissionsManager.shouldCheckPhoneContactsCalls())
        {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(2131755011)
                    .setTitle(2132017713)
                    .setMessage(2132017696)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {

                        permissionsManager.checkForPhoneContactsCalls(() -> showPhoneContact(host));
                        dialog.cancel();
                    }).show();
        }
        else
        {
            final ContactPhoneManager contactPhoneManager = new ContactPhoneManager(this);
            // Looks up a device phone contact by host. A null result shows a not-found dialog
            // instead of opening ContactActivity.
            final Contact contact = contactPhoneManager.getContact(host);

            if(contact != null)
            {
                onContactInteraction(contact);
            }
            else
            {
                AlertDialogWrapper.getDialog(this, hasDarkTheme)
                        .setMessage(2132017379)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    /**
     * Uses the same progress_bar lookup as hideProgressBar, so a layout without it also reaches
     * fatalError.
     */
    void showProgressBar()
    {
        setProgressBarVisibilityX(View.VISIBLE);
    }
}
