/*
 * Drives the incoming-call screen that subclasses build on. It reads the Call from the launching
 * intent, wakes and unlocks the device, and rings and vibrates according to the ringer mode. When
 * enabled, it also reports the call to the platform telecom framework. Local call-event broadcasts
 * reach callReceiver, which routes them to the AnswerInterface callbacks; six of the seven go
 * through pauseIncomingCall, which stops ringing, vibration, auto-answer and the timeout and stops
 * listening. Answering ends any native call, then hands the Call to the audio or video call
 * activity and removes this task. Three Handlers hold the delayed work (vibration retry,
 * auto-answer, answer timeout), and onDestroy clears all of it.
 */
package it.brivario.meet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.config.CallConfig;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.UserRingtone;
import it.brivario.meet.service.MyConnectionService;
import it.brivario.meet.service.ScreenStatusReceiver;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ContactPhoneManager;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.ui.AlertDialogWrapper;

import toast.StyledToast;
import timber.log.Timber;
import org.parceler.Parcels;

import java.lang.reflect.Method;

public abstract class AbstractAnswerActivity extends AbstractAppActivityKt
        implements AnswerInterface {
    /**
     * Used as the wake-lock tag in unlockScreen.
     */
    private static final String TAG = AbstractAnswerActivity.class.getSimpleName();
    /**
     * Set in onStart and cleared only in onDestroy, so it stays true while the activity is stopped
     * but not yet destroyed.
     */
    public static boolean isStarted = false;

    /**
     * Each Handler is created on the thread building the activity and holds one kind of delayed
     * work, so stopAutoAnswer can clear its own callbacks without touching the vibration retry or
     * the timeout.
     */
    private final Handler vibratorHandler = new Handler();
    private final Handler autoAnswerHandler = new Handler();
    private final Handler startCallTimeoutHandler = new Handler();
    /**
     * Routes the call-event actions registered in onCreate to the matching callback.
     * pauseIncomingCall unregisters it, so after answering, rejecting or a remote pause no further
     * events arrive.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                fatalError("NULL INTENT");
            } else if (intent.getAction() == null) {
                fatalError("NULL ACTION");
            } else {
                switch (intent.getAction()) {
                    case "answered_elsewhere":
                        onAnsweredElsewhere();
                        break;
                    case "answered_remote":
                        onAnsweredRemote();
                        break;
                    case "busy_elsewhere":
                        onBusyElsewhere();
                        break;
                    case "hangup":
                        onHangup();
                        break;
                    case "rejected_elsewhere":
                        onRejectedElsewhere();
                        break;
                    case "rejected_remote":
                        onRejectedRemote();
                        break;
                    case "silence_ringer":
                        onSilenceRinger();
                        break;
                    default:
                        Timber.d("Unknown push or remote notification CallAction: %s", intent.getAction());
                }
            }
        }
    };
    /**
     * On the power-off key event only the ringtone is stopped; vibration and any pending
     * auto-answer keep running.
     */
    private final BroadcastReceiver powerButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("event.device.POWER_OFF_PRESSED".equals(intent.getAction())) {
                    stopRinging();
                }
            }
        }
    };
    /**
     * Registered with the activity context rather than broadcastManager, and unregistered the same
     * way in onDestroy.
     */
    private final ScreenStatusReceiver screenStatusReceiver = new ScreenStatusReceiver();
    /**
     * Set from the launching intent in onCreate; findPhoneContact may rewrite its title and photo
     * before it is handed to the call activity.
     */
    Call call;
    /**
     * Reset by initDevice and set true by onAnswerClick; this class only writes it.
     */
    boolean finishIncoming;
    private AudioManager audioManager;
    private Ringtone ringtone;
    /**
     * Guards the timeout runnable: clearing it disarms an onTimeout that is already queued without
     * removing it from the handler.
     */
    private boolean timeoutEnabled;
    private PowerManager.WakeLock wakeLock;
    private Vibrator vibrator;

    /**
     * Wraps the Call under the same "intent_call" key that onCreate unwraps.
     */
    public static Bundle getBundle(Call call) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_call", Parcels.wrap(call));
        return bundle;
    }

    @SuppressWarnings("deprecation")
    private void endNativeCall() {
        if (!isNativeCallActive()) {
            return;
        }

        Timber.d("Trying to close native call…");
        try {
            // From API 28, the call is ended through TelecomManager. If PermissionsManager says
            // the native-call permission still needs checking, a non-cancelable dialog explains
            // why, and its OK button passes endCall to checkForNativeCalls; otherwise endCall runs
            // at once. Older releases reach the hidden getITelephony method by reflection instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                PermissionsManager permissionsManager = new PermissionsManager(this);

                CallbackInterface endCall = () -> {
                    TelecomManager telecomManager =
                            (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

                    telecomManager.endCall();
                };

                if (permissionsManager.shouldCheckNativeCall()) {
                    AlertDialogWrapper.getDialog(this, hasDarkTheme)
                            .setCancelable(false)
                            .setIcon(R.drawable.ic_warning)
                            .setTitle(R.string.permissions_general_title)
                            .setMessage(R.string.permissions_cs_phone_message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> permissionsManager.
                                    checkForNativeCalls(endCall))
                            .show();
                } else {
                    endCall.execute();
                }
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                Class c;

                if (telephonyManager == null) {
                    c = null;
                } else {
                    c = telephonyManager.getClass();
                }

                if (c != null) {
                    // getDeclaredMethod and invoke throw if the method is absent or inaccessible.
                    // Any such exception lands in the catch below and is reported through
                    // fatalError with its message.
                    Method m = c.getDeclaredMethod("getITelephony");
                    m.setAccessible(true);
                    ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);

                    if (telephonyService != null) {
                        telephonyService.endCall();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fatalError("Unable to close call!\n" + e.getMessage());
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
    }

    private void initVibrator() {
        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
    }

    private boolean isExpired() {
        long now = System.currentTimeMillis();

        // With start time T, the call is still answerable when now equals T + TIMEOUT_ANSWER and
        // expires one millisecond later. startedTime is compared with System.currentTimeMillis, so
        // it is in epoch milliseconds.
        boolean isExpired = now > call.getStartedTime() + CallConfig.TIMEOUT_ANSWER;

        return isExpired;
    }

    private void refreshRegistrationId() {
        // Works in whole seconds so the stamp fits an int preference; the rate is 604800 seconds.
        // Because the stored default is 0, the first run always refreshes.
        int now = (int) (System.currentTimeMillis() / 1000);
        int rate = 7 * 24 * 60 * 60; // Every week
        int lastUpdate = application.getPreference("latest_registration_id_refresh", 0);

        if (now - lastUpdate > rate) {

            // The timestamp is saved only on success, so a cancelled or failed token request is
            // retried on the next onCreate. The listeners are bound to this activity, so the Tasks
            // API drops them once it stops.
            OnSuccessListener<String> getDeviceInfoOnSuccess = rid -> {
                application.sendDeviceInfo(new Device(rid));
                application.savePreference("latest_registration_id_refresh", now);
            };

            OnCanceledListener getDeviceInfoOnCancel = () -> warningError("refreshJwt canceled");

            OnFailureListener getDeviceInfoOnFailure = e -> fatalError("refreshJwt fail: " + e.getMessage());

            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(this, getDeviceInfoOnSuccess)
                    .addOnCanceledListener(this, getDeviceInfoOnCancel)
                    .addOnFailureListener(this, getDeviceInfoOnFailure);
        }
    }

    @SuppressWarnings("deprecation")
    private void startRinging() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }
        setVolumeControlStream(AudioManager.STREAM_RING);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

        // Calls whose origin is "internal" read their own ringtone preference. Both keys hold a
        // UserRingtone as JSON; a missing preference yields null, which Gson turns into a null
        // object and so the default ringtone URI.
        String key = "internal".equals(call.getOrigin()) ? "ringtone_internal" : "ringtone";
        String json = application.getPreference(key, null);
        UserRingtone userRingtone = new Gson().fromJson(json, UserRingtone.class);
        Uri ringtoneUri;
        if (userRingtone == null) {
            ringtoneUri = notification;
        } else {
            ringtoneUri = userRingtone.getUri();
        }
        // If the chosen URI cannot be loaded, the default ringtone is tried; fatalError is raised
        // only when that fails too.
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, notification);
        }
        if (ringtone != null) {
            AudioAttributes audioAttributes;
            // Plays through the ring stream, matching the volume stream and audio mode set above.
            audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build();
            ringtone.setAudioAttributes(audioAttributes);
            ringtone.play();
        } else {
            fatalError();
        }
    }

    private void startTelecomService(int ringerMode) {
        if (!App.isConnectionServiceEnabled(this)) {
            Timber.d("Sorry, avoid to start ConnectionService for this device!");
            return;
        }

        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        ComponentName componentName = new ComponentName(getApplicationContext(), MyConnectionService.class);
        PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, getPackageName());
        // The handle is stored on application before any checks, and it is unregistered from the
        // telecom service if anything below throws.
        application.setPhoneAccount(phoneAccountHandle);
        try {
            Uri addressUri = Uri.fromParts(PhoneAccount.SCHEME_TEL,
                    call.getExtension(), null);

            Bundle extras = new Bundle();
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, addressUri);
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            // The contact photo is attached only from Android 12 (S), where these picture extras
            // exist.
            if (call.getPhoto() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                extras.putBoolean(TelecomManager.EXTRA_HAS_PICTURE, true);
                extras.putParcelable(TelecomManager.EXTRA_PICTURE_URI, Uri.parse(call.getPhoto()));
            }

            if (call.getVideo()) {
                extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true);
                extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                        VideoProfile.STATE_BIDIRECTIONAL);
            } else {
                extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, false);
                extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                        VideoProfile.STATE_AUDIO_ONLY);
            }
            // The whole Call travels as JSON, together with the ringer mode, in the extras given
            // to addNewIncomingCall.
            extras.putString("intent_call", new Gson().toJson(call));
            extras.putInt("ringer_mode", ringerMode);

            // A missing telecom permission or a missing MANAGE_OWN_CALLS grant is turned into an
            // exception. That sends it down the same catch path: unregister the account, log, and
            // fatalError with the localized message.
            if (!telecomManager.isIncomingCallPermitted(phoneAccountHandle)
                    || checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PermissionChecker.PERMISSION_GRANTED) {
                throw new Exception(getString(R.string.call_native_manage_not_permitted));
            }

            telecomManager.addNewIncomingCall(phoneAccountHandle, extras);
        } catch (Exception e) {
            telecomManager.unregisterPhoneAccount(phoneAccountHandle);
            e.printStackTrace();
            fatalError(e.getMessage());
        }
    }

    @SuppressLint("MissingPermission")
    private void startVibrate() {
        // While the screen is off, the method reschedules itself every second on vibratorHandler;
        // this stops only when the screen turns on or onDestroy clears the handler.
        if (!application.isScreenOn(this)) {
            vibratorHandler.postDelayed(this::startVibrate, 1000L); // waiting for WakeScreen
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_DENIED) {
            Timber.e("Vibrate permission not granted!");
            return;
        }

        int interval = 500; // 0.5 second
        int duration = 800;

        if (vibrator != null && vibrator.hasVibrator()) {
            // Cancels any running vibration first, so a repeated call restarts a single pattern
            // instead of stacking.
            vibrator.cancel();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            // Timings alternate off and on, starting with off: 0 ms off, 500 ms on, 800 ms off.
            // Repeat index 0 loops the whole array, so the phone buzzes 500 ms in every 1300 ms
            // until cancelled.
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(new long[]{0, interval, duration}, 0);
            vibrator.vibrate(vibrationEffect, audioAttributes);
        } else {
            warningError("No vibrator available now");
        }
    }

    @SuppressWarnings("deprecation")
    private void stopRinging() {
        // Nulling the ringtone makes a second stop a no-op, for example a power-key stop followed
        // by a pause.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }

        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Returns the hardware volume keys to the default stream after startRinging pointed them
        // at the ring stream.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @SuppressLint("MissingPermission")
    private void stopVibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
            // Dropping the reference means a startVibrate still queued on vibratorHandler finds no
            // vibrator and only warns instead of vibrating again.
            vibrator = null;
        }
    }

    @SuppressWarnings("deprecation")
    private void unlockScreen() {
        PowerManager powerManager = (PowerManager)
                getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Requests a full wake lock that also turns the screen on, timed to the answer window
            // so it releases itself. If it is not held afterwards, a partial lock keeps the CPU
            // awake instead. onDestroy releases whichever lock is still held.
            wakeLock = powerManager.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    TAG);
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(CallConfig.TIMEOUT_ANSWER);
            }

            if (wakeLock != null && !wakeLock.isHeld()) {
                warningError("WakeLock unsuccessful! Trying partial WakeLock…");

                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire(CallConfig.TIMEOUT_ANSWER);
            }
        }

        final Window window = getWindow();
        // Keeps the screen on and shows the activity over the keyguard; API 27 and above use the
        // activity methods, earlier releases use the window flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    void findPhoneContact() {
        if (call == null) return;

        String deviceType = call.getDeviceType();
        String title = call.getTitle();
        String subtitle = call.getSubtitle();

        // Only a SIP call is looked up in the phone contacts, and only when its title is a plain
        // number, optionally with a leading plus such as +3912345, and its subtitle repeats that
        // number. The contacts permission must also not need asking. A match replaces the title
        // and photo; otherwise the Call is unchanged.
        if (deviceType.equals("sip") && title.matches("\\+?\\d+") && subtitle.equals(title)
                && !new PermissionsManager(this).shouldCheckPhoneContactsCalls()) {

            call.getTitle();
            Contact contact = new ContactPhoneManager(this).getContactByNumber(call.getTitle());
            if (contact != null) {
                call.setTitle(contact.getTitle());
                call.setPhoto(contact.getImage());
            }
        }
    }

    void initDevice() {
        initAudioManager();
        initVibrator();
        finishIncoming = false;
    }

    void initUi() {
        findPhoneContact();
    }

    @Override
    public void onAnswerClick(View view) {
        endNativeCall();
        pauseIncomingCall();
        finishIncoming = true;
        broadcastManager.sendBroadcast(new Intent("answered_phone"));
        new PermissionsManager(this).checkForCalls(() -> {
            if (call.getVideo()) {
                startVideoCallActivity(call);
            } else {
                startAudioCallActivity(call);
            }
        });
    }

    @Override
    public void onAnsweredElsewhere() {
        pauseIncomingCall();
    }

    @Override
    public void onAnsweredRemote() {
        // Reuses the local answer path with no view, so a remote answer also ends any native call
        // and opens the call activity.
        onAnswerClick(null);
    }

    @Override
    public void onAttachedToWindow() {
        // Wakes and unlocks before the window is attached, so the screen can appear over the lock
        // screen.
        unlockScreen();

        super.onAttachedToWindow();
    }

    @Override
    public void onBusyElsewhere() {
        pauseIncomingCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends a pause request for media playback as the incoming screen is created.
        broadcastManager.sendBroadcast(new Intent("event.media_player.PAUSE"));

        // IN_CALL is set while this screen is in front. onPause sets IDLE, and onResume sets IN_CALL
        // again unless the call has expired.
        App.setMode(AppStatus.IN_CALL);

        Intent intent = getIntent();
        call = Parcels.unwrap(intent.getParcelableExtra("intent_call"));
        // Without a Call nothing else can run, so the activity reports the error, finishes and
        // returns before any receiver is registered. The unregisters in onDestroy are wrapped in
        // try/catch for this reason.
        if (call == null) {
            Timber.e("NULL INTENT_CALL");
            fatalError();
            finishAndRemoveTask();
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("answered_elsewhere");
        filter.addAction("answered_remote");
        filter.addAction("busy_elsewhere");
        filter.addAction("hangup");
        filter.addAction("rejected_elsewhere");
        filter.addAction("rejected_remote");
        filter.addAction("silence_ringer");
        broadcastManager.registerReceiver(callReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("event.device.POWER_OFF_PRESSED");
        broadcastManager.registerReceiver(powerButtonReceiver, filter);

        registerReceiver(screenStatusReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        refreshRegistrationId();

        // Back presses are consumed and only show a warning, so the incoming screen cannot be
        // dismissed with back.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                warningError(getString(R.string.call_incoming_back));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any failure while unregistering, for example for callReceiver already removed by
        // pauseIncomingCall, is only logged. This lets the handler and wake-lock cleanup below
        // still run.
        try {
            broadcastManager.unregisterReceiver(callReceiver);
            broadcastManager.unregisterReceiver(powerButtonReceiver);
            unregisterReceiver(screenStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops every pending auto-answer, timeout and vibration retry so none of them fires into
        // a destroyed activity.
        autoAnswerHandler.removeCallbacksAndMessages(null);
        startCallTimeoutHandler.removeCallbacksAndMessages(null);
        vibratorHandler.removeCallbacksAndMessages(null);

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        isStarted = false;
        super.onDestroy();
    }

    @Override
    public void onHangup() {
        pauseIncomingCall();
        // A hangup before answering is recorded as a missed call, then hangup_phone is broadcast.
        application.notifyMissedCall(call);
        broadcastManager.sendBroadcast(new Intent("hangup_phone"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        App.setMode(AppStatus.IDLE);
    }

    @Override
    public void onRejectClick(View view) {
        // Stops everything locally, reports "reject" for the call id through
        // application.sendAction, then asks the history to refresh.
        pauseIncomingCall();
        broadcastManager.sendBroadcast(new Intent("rejected_phone"));
        application.sendAction(call.getId(), "reject");
        broadcastManager.sendBroadcast(new Intent("event.main_activity.HISTORY_UPDATED"));
    }

    @Override
    public void onRejectedElsewhere() {
        pauseIncomingCall();
    }

    @Override
    public void onRejectedRemote() {
        onRejectClick(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume. If the answer window passed while the activity was away, the
        // call is cancelled and the task removed; otherwise IN_CALL is restored and auto-answer is
        // armed again.
        if (isExpired()) {
            broadcastManager.sendBroadcast(new Intent("canceled_phone"));
            pauseIncomingCall();
            finishAndRemoveTask();
        } else {
            App.setMode(AppStatus.IN_CALL);
            startAutoAnswer();
        }
    }

    @Override
    public void onSilenceRinger() {
        // Does the same as pauseIncomingCall but keeps callReceiver registered, so later answer,
        // reject or hangup events are still handled.
        stopRinging();
        stopVibrate();
        stopAutoAnswer();
        timeoutEnabled = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onTimeout() {
        // Reports "hangup" for the call and records it as missed; this method does not stop
        // ringing or vibration itself.
        application.sendAction(call.getId(), "hangup");
        application.notifyMissedCall(call);
        broadcastManager.sendBroadcast(new Intent("timeout_phone"));
    }

    /**
     * Shared stop path: ringtone, vibration, auto-answer and the timeout guard, then callReceiver.
     * An unregister failure is only logged.
     */
    void pauseIncomingCall() {
        stopRinging();
        stopVibrate();
        stopAutoAnswer();
        timeoutEnabled = false;
        try {
            broadcastManager.unregisterReceiver(callReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startAudioCallActivity(Call call) {
        // Forces the Call to audio before handing it on. The new activity starts in a new task
        // without animation, and this task is removed with the exit transition also disabled.
        call.setVideo(false);
        Intent intent = new Intent(this, IncomingAudioCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtras(AbstractSipActivity.getBundle(call));
        startActivity(intent);
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
    }

    void startAutoAnswer() {
        // The delay is in seconds; the -1 default and any value below 2 disable auto-answer. A
        // value of 3 posts onAnswerClick after 3 × 1000 + 500 = 3500 ms and shows a hint toast.
        int seconds = application.getPreference("auto_answer_delay", -1);
        if (seconds >= 2) {
            autoAnswerHandler.postDelayed(() -> onAnswerClick(null), seconds * 1000L + 500L);
            StyledToast.makeText(this, getString(R.string.hint_auto_answer),
                    Toast.LENGTH_LONG, StyledToast.INFO, false).show();
        }
    }

    void startCallTimeout() {
        timeoutEnabled = true;
        Runnable callTimeout = () -> {
            if (timeoutEnabled) {
                onTimeout();
            }
        };
        // The same window used by isExpired.
        startCallTimeoutHandler.postDelayed(callTimeout, CallConfig.TIMEOUT_ANSWER);
    }

    void startIncomingCall() {
        // Reports "ringing" first, then acts on the current ringer mode. Each known mode offers
        // the call to the telecom service when it is enabled. Normal mode rings and vibrates,
        // vibrate mode only vibrates, and silent mode rings and vibrates unless isDndActive holds.
        // Nothing happens while audioManager is null, so initDevice must run first.
        application.sendAction(call.getId(), "ringing");
        if (audioManager != null) {
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    startTelecomService(AudioManager.RINGER_MODE_SILENT);
                    if (isDndActive()) {
                        break;
                    }
                    startRinging();
                    startVibrate();
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    startTelecomService(AudioManager.RINGER_MODE_NORMAL);
                    startRinging();
                    startVibrate();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    startTelecomService(AudioManager.RINGER_MODE_VIBRATE);
                    startVibrate();
                    break;
                default:
                    warningError("Ringer mode: UNDEFINED");
                    break;
            }
        }
    }

    @Override
    public void startVideoCallActivity(Call call) {
        // Mirrors startAudioCallActivity but leaves the Call's video flag as it is.
        Intent intent = new Intent(this, IncomingVideoCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtras(AbstractSipActivity.getBundle(call));
        startActivity(intent);
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
    }

    void stopAutoAnswer() {
        // Removes every pending auto-answer runnable, including those posted by earlier resumes.
        autoAnswerHandler.removeCallbacksAndMessages(null);
    }
}
