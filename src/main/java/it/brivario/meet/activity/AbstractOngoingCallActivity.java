/*
 * Base for the in-call screens: shows status text, timers, the recording indicator and button
 * states for up to two calls, the active currentCall and the held holdCall, and matches each SIP
 * event to whichever call's sip id equals the event's call id. Remote hangup and hold requests
 * arrive as local broadcasts to a receiver registered in onCreate and unregistered in onDestroy,
 * and SIP INFO messages refresh the displayed contact details. Ending runs through finishCall,
 * which hangs up through the call service and posts the delayed status change and, when no call
 * remains, the activity finish on finishCallHandler. onDestroy clears those handlers, releases the
 * wake lock and the sound player, and sets the app mode back to IDLE. Subclasses supply the button
 * setup, the display refresh for each call and the remote hold and unhold handling.
 */
package it.brivario.meet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.config.CallConfig;
import it.brivario.meet.fragment.ContactListenerInterface;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.SipInfo;
import it.brivario.meet.service.CallService;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.PlayerPhone;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.MyTextView;
import it.brivario.meet.utility.ui.UiInterface;
import timber.log.Timber;
import toast.StyledToast;

/**
 * Subclasses must implement initButtons, onCurrentCallUpdateDisplay, onHoldCallUpdateDisplay,
 * onHoldRemote and onUnholdRemote; everything else here is shared by the incoming and outgoing
 * audio and video screens.
 */
public abstract class AbstractOngoingCallActivity extends AbstractSipActivity implements UiInterface, ContactListenerInterface {

    private static final String TAG = AbstractOngoingCallActivity.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance: true from onStart until onDestroy of
     * whichever in-call screen ran last.
     */
    public static boolean isStarted = false;
    /**
     * Together with isTransferBlind, this picks the mode bundle that onFabDialpadClick and
     * onContactInteraction attach; if both are set, both bundles are added, the transfer one
     * first.
     */
    boolean isAddCall;
    boolean isTransferBlind;
    Chronometer timerView;
    Chronometer timerHoldView;
    ImageView registrationInProgressView;
    TextView networkUnavailableView;
    TextView callStatusView;
    TextView callStatusHoldView;
    int retryCall = 0;
    final Handler closeCallHandler = new Handler();
    /**
     * Holds the delayed status text and activity finish posted by finishCall, and the self-close
     * posted by onCreate; onDestroy empties it so none of these runs on a destroyed activity.
     */
    final Handler finishCallHandler = new Handler();
    final Handler retryCallHandler = new Handler();
    /**
     * Holds the lock from the most recent unlockScreen call; each acquire times out after 30 s,
     * and onDestroy releases it if it is still held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Elapsed-realtime milliseconds of the last click that isDoubleClick accepted; 0 means the
     * first click always passes.
     */
    private long lastClickTime = 0;
    /**
     * Created in onCreate and released in onDestroy; the sound helpers check it for null before
     * each use.
     */
    private PlayerPhone playerPhone;

    /**
     * Translates the three remote-control broadcast actions into handler calls; it only receives
     * once onCreate has found a call and registered it.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is treated as fatal, while a missing or unknown action is only logged
            // and ignored.
            if (intent == null) {
                fatalError("NULL INTENT");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                Timber.w("Undefined intent action!");
                return;
            }
            switch (action) {
                case "hangup_remote":
                    onHangupRemote();
                    break;
                case "hold_remote":
                    onHoldRemote();
                    break;
                case "unhold_remote":
                    onUnholdRemote();
                    break;
                default:
                    Timber.w("Unknown push or remote notification CallAction: %s", action);
                    break;
            }
        }
    };

    /**
     * initUi hides four of these views without null checks, so every subclass layout must contain
     * them.
     */
    @Override
    public void bindView() {
        callStatusView = findViewById(R.id.call_status_view);
        callStatusHoldView = findViewById(R.id.call_status_hold_view);
        networkUnavailableView = findViewById(R.id.network_unavailable_view);
        timerView = findViewById(R.id.timer_view);
        timerHoldView = findViewById(R.id.timer_hold_view);
        registrationInProgressView = findViewById(R.id.registration_in_progress_view);
    }

    /**
     * A disabled icon is dimmed to 30% opacity; enableButton restores full opacity.
     */
    void disableButton(final ImageView image) {
        if (image != null) {
            image.setEnabled(false);
            image.setAlpha(((float) 0.3));
        }
    }

    /**
     * Disabled text buttons get a theme-dependent accent or white for both icon and text before
     * being disabled, unlike enableButton's neutral colours.
     */
    void disableButton(final TextView text) {
        if (text != null) {
            text.getText();
            MyTextView.setDrawableColor(this, text, hasDarkTheme ? R.color.light_accent : R.color.white);
            text.setTextColor(getColor(hasDarkTheme ? R.color.light_accent : R.color.white));
            text.setEnabled(false);
        }
    }

    /**
     * Highlighted state with the default bright yellow icon; the text colour still follows the
     * theme.
     */
    void activateButton(final TextView text) {
        if (text != null) {
            activateButton(text, R.color.bright_yellow);
        }
    }

    /**
     * Only the drawable takes the given colour; the text is white on the dark theme and dark text
     * otherwise.
     */
    void activateButton(final TextView text, final int color) {
        if (text != null) {
            text.getText();
            MyTextView.setDrawableColor(this, text, color);
            text.setTextColor(getColor(hasDarkTheme ? R.color.white : R.color.dark_text));
            text.setEnabled(true);
        }
    }

    /**
     * Neutral, enabled state: icon and text share the same theme colour, in contrast to the
     * highlighted look set by activateButton.
     */
    void enableButton(final TextView text) {
        if (text != null) {
            text.getText();
            MyTextView.setDrawableColor(this, text, hasDarkTheme ? R.color.disabled_text : R.color.dark_text);
            text.setTextColor(getColor(hasDarkTheme ? R.color.disabled_text : R.color.dark_text));
            text.setEnabled(true);
        }
    }

    void enableButton(final ImageView image) {
        if (image != null) {
            image.setEnabled(true);
            image.setAlpha((float) 1);
        }
    }

    void setCallText(final int callId, final int res) {
        setCallText(callId, getString(res));
    }

    void startCallText(final int callId, final int res) {
        startCallText(callId, getString(res));
    }

    /**
     * Shows text that keeps pulsing, fading between 50% and 100% opacity every 500 ms, on
     * whichever status view belongs to callId; an id matching neither call changes nothing.
     */
    void startCallText(final int callId, final String text) {
        final Animation animation = new AlphaAnimation(0.5f, 1f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        if (currentCall != null && callId == currentCall.getSipId()) {
            callStatusView.setText(text);
            // The pulse only starts when no animation is attached, so repeated status updates
            // change the text without restarting the pulse.
            if (callStatusView.getAnimation() == null) {
                callStatusView.startAnimation(animation);
            }
        }
        if (holdCall != null && callId == holdCall.getSipId()) {
            callStatusHoldView.setText(text);
            if (callStatusHoldView.getAnimation() == null) {
                callStatusHoldView.startAnimation(animation);
            }
        }
    }

    /**
     * Shows steady text for the given call; -1 means there is no call, and both status views then
     * read disconnected.
     */
    void setCallText(final int callId, final String text) {
        if (callId == -1) {
            if (callStatusView != null) {
                callStatusView.setText(R.string.call_status_disconnected);
            }
            if (callStatusHoldView != null) {
                callStatusHoldView.setText(R.string.call_status_disconnected);
            }
        } else {
            if (currentCall != null && callId == currentCall.getSipId()) {
                // Stops any pulse left by startCallText, so the final status no longer blinks.
                if (callStatusView.getAnimation() != null) {
                    callStatusView.clearAnimation();
                }
                // A view hidden earlier is shown again, so a late status still appears.
                if (callStatusView.getVisibility() == View.GONE) {
                    callStatusView.setVisibility(View.VISIBLE);
                }
                callStatusView.setText(text);
            }
            if (holdCall != null && callId == holdCall.getSipId()) {
                if (callStatusHoldView.getAnimation() != null) {
                    callStatusHoldView.clearAnimation();
                }
                if (callStatusHoldView.getVisibility() == View.GONE) {
                    callStatusHoldView.setVisibility(View.VISIBLE);
                }
                callStatusHoldView.setText(text);
            }
        }
    }

    /**
     * Returns the activity's volume-control stream level as a fraction of its maximum, e.g. 7 of
     * 15 gives about 0.47, and falls back to 1 when the audio service is missing or the query
     * throws.
     */
    private float getCurrentVolume() {
        float currentVolume = 1;
        final AudioManager audioManager =
                (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            float actualVolume;
            float maxVolume;
            try {
                final int stream = getVolumeControlStream();
                actualVolume = audioManager.getStreamVolume(stream);
                maxVolume = audioManager.getStreamMaxVolume(stream);
                currentVolume = actualVolume / maxVolume;
            } catch (final Exception e) {
                Timber.e("Unable to get current volume");
                e.printStackTrace();
            }
        }
        return currentVolume;
    }

    /**
     * Hides the network banner, both timers and the recording indicator until the matching call
     * events show them again.
     */
    void initUi() {
        networkUnavailableView.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);
        timerHoldView.setVisibility(View.GONE);
        registrationInProgressView.setVisibility(View.GONE);
    }

    /**
     * Restarts the screen of this object's concrete type; any subclass not listed falls back to
     * the incoming audio screen.
     */
    void bringToFront() {
        // default value
        Intent intent = new Intent(this, IncomingAudioCallActivity.class);

        if (this instanceof IncomingVideoCallActivity) {
            intent = new Intent(this, IncomingVideoCallActivity.class);
        } else if (this instanceof OutcomingAudioCallActivity) {
            intent = new Intent(this, OutcomingAudioCallActivity.class);
        } else if (this instanceof OutcomingVideoCallActivity) {
            intent = new Intent(this, OutcomingVideoCallActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }

    abstract void initButtons();

    /**
     * Loops the sound at the current volume until stopSound; playSound plays it once. Both do
     * nothing but log when the player is missing.
     */
    void repeatSound(final int sound) {
        if (soundPlayerNotNull()) {
            playerPhone.play(sound, getCurrentVolume(), true);
        }
    }

    void playSound(final int sound) {
        if (soundPlayerNotNull()) {
            playerPhone.play(sound, getCurrentVolume());
        }
    }

    void stopSound() {
        if (soundPlayerNotNull()) {
            playerPhone.stop();
        }
    }

    private boolean soundPlayerNotNull() {
        if (playerPhone == null) {
            Timber.w("SoundPlayer is null!");
            return false;
        }

        return true;
    }

    /**
     * Rejects clicks within 1000 ms of the last accepted one. A rejected click does not move the
     * timestamp, so clicks at 0, 600 and 1200 ms are accepted, rejected and accepted.
     */
    boolean isDoubleClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * The service call receives only the sip id; the hold flag only sets the call's local state
     * after the service call returns, and a RemoteException leaves that state unchanged.
     */
    void setHoldCurrentCall(final boolean hold) {
        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        }

        if (callService == null) {
            fatalError("CallService unavailable! [5]");
            return;
        }
        try {
            callService.holdRetriveCall(currentCall.getSipId());
            currentCall.setHoldState(hold);
        } catch (final RemoteException e) {
            fatalError(e.getMessage());
        }
    }

    /**
     * Returns false, with no indicator shown, when there is no call, no service or the remote call
     * fails; on success the indicator blinks and an analytics event is logged.
     */
    boolean startRecording() {
        if (currentCall == null) {
            fatalError("Call unavailable!");
            return false;
        }
        if (callService == null) {
            fatalError("CallService unavailable! [7]");
            return false;
        }
        try {
            callService.startRecordingCall(currentCall);
        } catch (final RemoteException e) {
            fatalError(e.getMessage());
            return false;
        }
        startRecordingAnimation(currentCall.getSipId());
        App.logEvent("mv_call_recording");
        return true;
    }

    boolean stopRecording(final int callId) {
        // -1 means no call to stop, which counts as success.
        if (callId == -1) {
            Timber.w("Invalid callId");
            return true;
        }

        // The indicator is stopped before the service check, so it goes off even when the service
        // is unavailable.
        stopRecordingAnimation(callId);

        if (callService == null) {
            fatalError("CallService unavailable! [6]");
            return false;
        }
        try {
            callService.stopRecordingCall(callId);
        } catch (final RemoteException e) {
            fatalError(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The base is reset to now on every call, so the active call's timer always restarts from
     * zero; the hold timer is never started here.
     */
    void startTimer() {
        if (timerView != null) {
            timerView.setVisibility(View.VISIBLE);
            timerView.setBase(SystemClock.elapsedRealtime());
            timerView.start();
        }
    }

    /**
     * Stops the timer of whichever call has this sip id; a null id is ignored and a non-null one
     * is unboxed for the comparison.
     */
    void stopTimer(final Integer callId) {
        if (callId == null) {
            return;
        }
        if (timerView != null) {
            if (currentCall != null && currentCall.getSipId() == callId) {
                timerView.stop();
            }
        }
        if (timerHoldView != null) {
            if (holdCall != null && holdCall.getSipId() == callId) {
                timerHoldView.stop();
            }
        }
    }

    /**
     * Only the active call shows the indicator. Any earlier animation is cleared first, then a
     * linear fade from 1 to 0 over 600 ms reverses forever, giving a blink with a 1.2 s cycle.
     */
    void startRecordingAnimation(final int callId) {
        if (callId != -1 && currentCall != null && currentCall.getSipId() == callId) {
            registrationInProgressView.clearAnimation();
            registrationInProgressView.setVisibility(View.VISIBLE);
            final Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(600);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            registrationInProgressView.startAnimation(animation);
        }
    }

    void stopRecordingAnimation(final int callId) {
        if (callId != -1 && currentCall != null && currentCall.getSipId() == callId) {
            registrationInProgressView.clearAnimation();
            registrationInProgressView.setVisibility(View.GONE);
        }
    }

    void onAddCallError(String error) {
        warningError(error);
    }

    /**
     * Gives a short haptic tick on button presses and network loss; without the permission it only
     * shows a warning.
     */
    @SuppressLint("MissingPermission")
    void vibrate() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_DENIED) {
            warningError("Vibrate permission not granted!");
            return;
        }

        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Any running vibration is cancelled first, so rapid presses don't stack.
            vibrator.cancel();
            // No initial delay, then 50 ms of vibration; a repeat index of -1 plays the pattern
            // once.
            long[] pattern = {0, 50};
            VibrationEffect effect =
                    VibrationEffect.createWaveform(pattern, -1);
            vibrator.vibrate(effect);
        }
    }

    /**
     * Keeps the device awake for up to 30 s and shows this screen over the lock screen, used on
     * attach, on disconnect and when reconnecting.
     */
    void unlockScreen() {
        PowerManager powerManager = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE));
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG);
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(30 * 1000L);
            }
            // If the full lock, which turns the screen on, is not held after acquire, a partial
            // lock keeps only the CPU running for the same 30 s.
            if (wakeLock != null && !wakeLock.isHeld()) {
                warningError("WakeLock unsuccessful! Trying partial WakeLock…");
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire(30 * 1000L);
                }
            }
        }

        final Window window = getWindow();
        // Android 8.1 and later use the activity methods; older versions need the equivalent
        // window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    // Overrides---------------------

    @Override
    public void onAttachedToWindow() {
        // The screen is woken and shown over the lock screen before the window is drawn.
        unlockScreen();
        super.onAttachedToWindow();
    }

    /**
     * Back does not leave the call; it only shows the in-progress warning. Subclasses may override
     * it.
     */
    protected void onBackButtonPressed() {
        warningError(getString(R.string.call_status_progress));
    }

    /**
     * Reads a raw SIP INFO message line by line: a Content-Type other than mv/update_display ends
     * processing, a From header in full or compact "f" form picks the target call, and a JSON line
     * carries the new contact details.
     */
    @Override
    public void onReceivedSipInfoMsg(String info) {
        if (info == null) {
            Timber.e("Message is null!");
            return;
        }
        String[] lines = info.split("\n");
        // With no From header, the details go to the active call.
        boolean isCurrentCall = true;
        for (String line : lines) {
            if (line.startsWith("Content-Type:")) {
                String[] split = line.split(":");
                String contentType = split[1].trim();
                if (!contentType.equals("mv/update_display")) {
                    return;
                }
            }
            if (line.startsWith("From: <sip:")) {
                // Takes the user part before '@', e.g. "From: <sip:204@host>" gives "204", and
                // compares it with the active call's extension; any mismatch sends the update to
                // the held call.
                String uri = line.replace("From: <sip:", "").split("@")[0];
                isCurrentCall = (currentCall != null && uri.equals(currentCall.getExtension()));
            }
            if (line.startsWith("f: <sip:")) {
                String uri = line.replace("f: <sip:", "").split("@")[0];
                isCurrentCall = (currentCall != null && uri.equals(currentCall.getExtension()));
            }
            if (line.startsWith("{")) {
                final SipInfo sipInfo;
                try {
                    // A JSON parse failure is shown as a warning and drops the whole message.
                    sipInfo = new Gson().fromJson(line.trim(), SipInfo.class);
                } catch (Exception e) {
                    warningError(e.getMessage());
                    return;
                }
                if (sipInfo == null) {
                    return;
                }
                Contact contact = sipInfo.getContact();
                String subtitle;
                // A contact id starting with "user_" gets the internal-contact label as subtitle;
                // any other contact shows its extension.
                if (contact.getId() != null && contact.getId().startsWith("user_")) {
                    subtitle = getString(R.string.internal_contact);
                } else {
                    subtitle = contact.getExtension();
                }
                // Each branch copies the same four fields and then lets the subclass redraw that
                // call's area.
                if (isCurrentCall) {
                    if (currentCall != null) {
                        currentCall.setTitle(contact.getTitle());
                        currentCall.setSubtitle(subtitle);
                        currentCall.setExtension(contact.getExtension());
                        currentCall.setLabelColor(contact.getLabelColor());
                        onCurrentCallUpdateDisplay();
                    }
                } else {
                    if (holdCall != null) {
                        holdCall.setTitle(contact.getTitle());
                        holdCall.setSubtitle(subtitle);
                        holdCall.setExtension(contact.getExtension());
                        holdCall.setLabelColor(contact.getLabelColor());
                        onHoldCallUpdateDisplay();
                    }
                }
            }
        }
    }

    abstract void onCurrentCallUpdateDisplay();

    abstract void onHoldCallUpdateDisplay();

    @Override
    public void onCallFatalError(final int callId, final String message) {
        // The error is shown before finishCall starts the standard delayed hang-up and close.
        StyledToast.makeWithIcon(this, message, Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.ic_alert, false)
                .show();
        finishCall(callId, CallConfig.DELAY_FINISH);
    }

    @Override
    public void onCallWarningError(final String message) {
        warningError(message);
    }

    @Override
    public void onCallError(final String message, final int errorCode, final String description) {
        // Only the numeric error code is shown; the message and description are not displayed.
        warningError(getString(R.string.call_error) + ": " + errorCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The in-call mode and the sound player are set up before the superclass onCreate runs.
        App.setMode(AppStatus.IN_CALL);

        playerPhone = new PlayerPhone(this);
        super.onCreate(savedInstanceState);

        // With no call, the activity closes itself: finishCall(-1, DELAY_FINISH) runs after 1.7 s and
        // finishes 1.5 s later. The receiver and the back callback are never registered on this
        // path.
        if (currentCall == null) {
            Timber.e("NULL INTENT_CALL");
            finishCallHandler.postDelayed(() -> finishCall(-1, CallConfig.DELAY_FINISH), 1700);
            return;
        }

        // The filter lists exactly the three actions callReceiver handles.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("hangup_remote");
        filter.addAction("hold_remote");
        filter.addAction("unhold_remote");
        broadcastManager.registerReceiver(callReceiver, filter);
        initUi();
        // Back presses go to onBackButtonPressed, so a subclass can change what back does during a
        // call.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButtonPressed();
            }
        });
    }

    @Override
    public void onCallConnected(int callId, String details) {
        // Starts the active call's timer and pulses the connected status.
        super.onCallConnected(callId, details);
        startTimer();
        startCallText(callId, R.string.call_status_connected);
    }

    @Override
    public void onCallDisconnected(int callId, String remoteUri, int lastStatusCode, String lastStatusReason, String details) {
        super.onCallDisconnected(callId, remoteUri, lastStatusCode, lastStatusReason, details);
        // Wakes the screen and beeps so the user notices the hang-up, then the usual finish path
        // runs with the hang-up delay.
        unlockScreen();
        playSound(PlayerPhone.BEEP);
        setCallText(callId, R.string.call_status_disconnected);
        finishCall(callId, CallConfig.DELAY_FINISH_HANGUP);
    }

    @Override
    public void onCallHeld(final int callId, final Integer remoteStatusCode, final String remoteStatusReason) {
        // A hold with no reason text leaves the status unchanged; otherwise the reason pulses like
        // any in-progress status.
        if (remoteStatusReason != null) {
            startCallText(callId, remoteStatusReason);
        }
    }

    @Override
    public void onCallTransferRequest(final int callId, final String destinationUri) {
    }

    @Override
    public void onCallTransferState(final int callId, final int finalStatusCode, final String finalStatusReason) {
        // Only a final 200 counts as a completed transfer, which then ends the transferred call;
        // any other final code is ignored.
        if (finalStatusCode == 200) {
            setCallText(callId, R.string.call_status_transfer_completed);
            finishCall(callId, CallConfig.DELAY_FINISH);
        }
    }

    @Override
    protected void onDestroy() {
        // The toast shows every time the screen is destroyed, whatever the reason.
        StyledToast.make(this, getString(R.string.call_status_disconnected), Toast.LENGTH_LONG, StyledToast.INFO, false).show();

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        playerPhone.release();

        // Pending delayed finish steps and retries are dropped, so no disconnected text or
        // finishAndRemoveTask runs after teardown.
        finishCallHandler.removeCallbacksAndMessages(null);
        retryCallHandler.removeCallbacksAndMessages(null);

        // Unregistering is wrapped so any failure is only logged and the rest of teardown still
        // runs.
        try {
            broadcastManager.unregisterReceiver(callReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both timers are stopped, each matched by its own call's sip id.
        if (currentCall != null) {
            stopTimer(currentCall.getSipId());
        }
        if (holdCall != null) {
            stopTimer(holdCall.getSipId());
        }

        stopSound();

        // Tells the main screen the call history changed, then marks no in-call screen as started
        // and the app idle.
        broadcastManager.sendBroadcast(new Intent("event.main_activity.HISTORY_UPDATED"));
        isStarted = false;

        App.setMode(AppStatus.IDLE);
        super.onDestroy();
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        // Vibrates and shows the banner while the network is down; onNetworkAvailable hides it
        // again.
        vibrate();
        if (networkUnavailableView != null) {
            networkUnavailableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkAvailable() {
        super.onNetworkAvailable();
        if (networkUnavailableView != null) {
            networkUnavailableView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReconnecting() {
        // With no active call, reconnection is not reported.
        if (currentCall == null) {
            return;
        }
        // Only calls running more than 10 s alert the user; e.g. a call started 4 s ago reconnects
        // silently. getStartedTime must use the wall-clock base of currentTimeMillis.
        if (System.currentTimeMillis() - currentCall.getStartedTime() > 10000) {
            unlockScreen();
            playSound(PlayerPhone.BEEP);
            StyledToast.make(this, getString(R.string.call_reconnecting), Toast.LENGTH_LONG, StyledToast.WARNING, false).show();
        }
    }

    @Override
    public void onRegistrationFailed(final long accountId, final int errorCode, final String reason) {
        StyledToast.makeWithIcon(this, "Registration failed: " + errorCode + " - " + reason, Toast.LENGTH_LONG,
                StyledToast.ERROR, R.drawable.ic_alert, false).show();
    }

    @Override
    public void onRemoteAlerting(final int callId, final int remoteStatusCode, final long interval) {
        final String statusText;
        // SIP provisional codes: 100 Trying, 180 Ringing, 183 Session Progress; any other code
        // shows a generic status. The interval is not used.
        switch (remoteStatusCode) {
            case 100:
                statusText = getString(R.string.call_status_trying);
                break;
            case 180:
                statusText = getString(R.string.call_status_ringing);
                break;
            case 183:
                statusText = getString(R.string.call_status_progress);
                break;
            default:
                statusText = getString(R.string.call_status_default);
                break;
        }

        startCallText(callId, statusText);
    }

    @Override
    public void onRemoteResolutionChanged(final int callID, final int width, final int height) {
    }

    /**
     * The mode is set again on every resume; onDestroy sets it back to IDLE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.setMode(AppStatus.IN_CALL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    // Buttons-----------------------

    public void onCloseCallClick(final View view) {
        // Debounced, so a second tap within 1 s does not hang up twice.
        if (isDoubleClick()) {
            return;
        }
        vibrate();

        // With no active call, -1 makes finishCall just close the screen.
        int sipId = currentCall == null ? -1 : currentCall.getSipId();
        finishCall(sipId, CallConfig.DELAY_FINISH_HANGUP);
    }

    /**
     * Ends one call. The FINISH_ACTIVITY broadcast goes out first and any recording is stopped;
     * for a real id the call is hung up unless stopFromServiceAction is set, meaning the service
     * already ended it.
     */
    @Override
    public void finishCall(final int callId, final int delay) {
        final Intent intent = new Intent("event.call.FINISH_ACTIVITY");
        broadcastManager.sendBroadcast(intent);
        stopRecording(callId);
        if (callId != -1) {
            if (!stopFromServiceAction) {
                if (callService != null) {
                    callService.hangUp(callId);
                }
            }
            // The disconnected text is posted 1 s before the close, never with a negative delay;
            // e.g. a delay of 3000 shows the text at 2000 ms and closes at 3000 ms.
            finishCallHandler.postDelayed(() -> setCallText(callId, R.string.call_status_disconnected),
                    Math.max(delay - 1000, 0));
            stopTimer(callId);
        }
        // after hangup we may have no calls left
        if (callId == -1 || holdCall == null && currentCall != null && callId == currentCall.getSipId()) {
            // Because && binds tighter than ||, the screen closes when the id is -1, or when there
            // is no held call and the id is the active call's; hanging up the active call while
            // another is on hold keeps the screen open.
            finishCallHandler.postDelayed(() -> {
                stopSound();
                finishAndRemoveTask();
                broadcastManager.sendBroadcast(new Intent("hangup_phone"));
            }, delay);
        }
    }

    /**
     * Opens the dialpad, passing the active call with the blind-transfer or add-call mode when one
     * is set.
     */
    public void onFabDialpadClick(final View view) {
        Intent intent = new Intent(this, DialpadActivity.class);
        if (isTransferBlind) {
            Bundle bundle = DialpadActivity.getBundle(currentCall, "blind_transfer");
            intent.putExtras(bundle);
        }
        if (isAddCall) {
            Bundle bundle = DialpadActivity.getBundle(currentCall, "add_call");
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    abstract void onHoldRemote();

    /**
     * Runs the close-button path, so it also vibrates and shares its 1 s debounce.
     */
    public void onHangupRemote() {
        onCloseCallClick(null);
    }

    abstract void onUnholdRemote();

    public void onMicrophoneClick(final View view) {
        vibrate();
        if (callService == null) {
            fatalError("CallService unavailable! [8]");
            return;
        }
        // The service is sent the inverse of the current flag before the local flag flips, keeping
        // both in step; without a service neither changes.
        callService.setMicrophoneMute(!muteOn);
        muteOn = !muteOn;
    }

    @Override
    public void onContactInteraction(final Contact contact) {
        // Opens the contact screen, passing the chosen contact and active call with the current
        // transfer or add-call mode.
        Intent intent = new Intent(this, ContactActivity.class);
        if (isTransferBlind) {
            Bundle extras = ContactActivity.getBundle(contact, currentCall, "blind_transfer");
            intent.putExtras(extras);
        }
        if (isAddCall) {
            Bundle extras =
                    ContactActivity.getBundle(contact, currentCall, "add_call");
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public void onContactMoved(final Contact contact, final int duration) {
    }

    public void onRecordClick(final View view) {
        if (isDoubleClick()) {
            return;
        }
        vibrate();
        // Check if call recording is permitted
        if (getCurrentUser() != null && !getCurrentUser().getRecordCalls()) {
            warningError(getString(R.string.call_recording_not_permitted));
            return;
        }

        // Toggles recording for the active call: if CallService.recordingFiles holds no entry for
        // its sip id, recording starts; otherwise it stops.
        final PermissionsManager permissionsManager = new PermissionsManager(this);
        final CallbackInterface callbackInterface = () -> {
            if (currentCall != null) {
                if (CallService.recordingFiles.get(currentCall.getSipId()) == null) {
                    startRecording();
                } else {
                    stopRecording(currentCall.getSipId());
                }
            }
        };
        // When the recorder check is needed, a dialog that cannot be cancelled must be confirmed
        // before the permission check runs the toggle; otherwise the toggle runs at once.
        if (permissionsManager.shouldCheckRecorder()) {
            AlertDialogWrapper
                    .getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(2131755011)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.record_warning_message)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) ->
                            permissionsManager.checkForRecorder(callbackInterface))
                    .show();
        } else {
            callbackInterface.execute();
        }
    }
}
