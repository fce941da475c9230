/*
 * Drives the audio call screen with at most two SIP calls: `currentCall` is the one being talked
 * to and `holdCall` the one parked on hold, both inherited from `AbstractOngoingCallActivity`
 * along with `callService`, the timers and the audio flags. Button handlers (add, join, swap,
 * transfer, hold, keypad, speaker) call `CallService`, update the two `Call` copies and repaint
 * through `setCallerCurrentUi` and `setCallerHoldUi`. Two local broadcast receivers registered in
 * `onCreate` pick a contact for add-call or blind transfer, and hold or resume the SIP call around
 * native phone calls. The proximity sensor and wake locks blank the screen near the ear, and are
 * paused while the speaker or contact list is in use.
 */
package it.brivario.meet.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telecom.CallAudioState;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.fragment.ContactsFragment;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Contact;
import it.brivario.meet.service.CallService;
import it.brivario.meet.utility.HeadsetManager;
import it.brivario.meet.utility.ui.ColorManager;

import java.util.UUID;

import timber.log.Timber;

import org.abtollc.sdk.OnCallHeldListener;
import org.parceler.Parcels;

public abstract class AbstractAudioCallActivity extends AbstractOngoingCallActivity {
    private static final String TAG = "AbstractAudioCallActivity";
    /**
     * `noSleepWakeLock` is a partial lock taken with a 5 s timeout in `initPowerManager`.
     * `proximityWakeLock` turns the screen off while `switchScreen` holds it, and is not reference
     * counted, so one release frees it. Either lock is null when `PowerManager` is missing or
     * lacks that level.
     */
    private PowerManager.WakeLock noSleepWakeLock, proximityWakeLock;
    /* Keypad Activity */
    private boolean keypadOn;
    /* Utility UI */
    private View fragmentContactsView;
    private TextView addCallButtonView;
    private TextView holdButtonView;
    private TextView joinButtonView;
    private TextView keypadButtonView;
    private TextView recordButtonView;
    private TextView transferButtonView;
    private TextView callTitleView;
    private TextView callSubtitleView;
    private RelativeLayout utilityView;
    private RelativeLayout headerHoldView;
    private RelativeLayout headerView;
    private TextView callTitleHoldView;
    private TextView callSubtitleHoldView;
    private ImageView avatarImage;
    private ImageView avatarHoldImage;
    private SensorManager sensorManager;
    private ImageView closeCallView;
    private ImageView registrationHoldInProgressView;
    private TextView muteButtonView;
    private TextView speakerButtonView;
    /**
     * `isContactsLoaded` lets the `ContactsFragment` be added only once. `isContactsVisible`
     * guards `showContacts` and makes back close the list instead of the screen.
     */
    private boolean isContactsLoaded;
    private boolean isContactsVisible;
    /**
     * Handles the "add_call" and "blind_transfer" broadcasts. The target comes from a parcelled
     * "contact" extra, a "number" extra or both. A number alone produces a fresh `Contact`.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                fatalError("NULL INTENT");
                return;
            }

            if (intent.getAction() == null) {
                fatalError("NULL ACTION");
                return;
            }

            Contact contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
            String extension = intent.getStringExtra("number");
            // With neither extra there is nothing to dial, so the error path is taken.
            if (contact == null && extension == null) {
                fatalError();
                return;
            } else if (contact == null) {
                contact = new Contact();
            }

            // A contact with no id is treated as unknown and gets the unknown-number subtitle.
            if (contact.getId() == null) {
                if (extension != null) contact.setExtension(extension);
                contact.setTitle(contact.getTitle());
                contact.setSubtitle(getString(R.string.ui_unknown_number));
            }

            // An explicit number always overrides the contact's extension, and also replaces the
            // subtitle with the unknown-number label, even for a known contact.
            if (extension != null) {
                contact.setExtension(extension);
                contact.setSubtitle(getString(R.string.ui_unknown_number));
            }

            switch (intent.getAction()) {
                case "add_call":
                    hideContacts();
                    // An empty extension is reported as an error instead of being dialed.
                    if (contact.getExtension().isEmpty())
                        fatalError();
                    else
                        addCall(contact);

                    break;
                case "blind_transfer":
                    hideContacts();
                    // The current call is put on hold before the transfer target is dialed.
                    setHoldCurrentCall(true);

                    if (currentCall == null) {
                        fatalError("Call unavailable!");
                        return;
                    } else if (callService == null) {
                        fatalError("CallService unavailable! [9]");
                        return;
                    }

                    // The status line of the current call shows the transfer label formatted with
                    // the target's title.
                    setCallText(currentCall.getSipId(), String.format(getString(R.string.ui_blind_transfer_label), contact.getTitle()));

                    // The blind transfer target is built from the contact's extension, with the
                    // same token and internal-id query as a new call.
                    String callee = contact.getExtension() + "?X-Token=" + getJWT() + "&X-Internal-ID=" + UUID.randomUUID();
                    callService.callXfer(currentCall.getSipId(), callee);

                    break;
            }
        }
    };
    /**
     * Mirrors native phone call events onto the SIP call. When a native call is answered or done,
     * the SIP call is held if it is not already. When a native call disconnects, the SIP call is
     * resumed if held and this screen is brought back. Unknown actions are only logged.
     */
    private final BroadcastReceiver nativeCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                fatalError("NULL INTENT");
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                Timber.d("Undefined intent action!");
                return;
            }

            if (currentCall == null) {
                fatalError("Call unavailable!");
                return;
            }

            switch (action) {
                case "event.native_call.ANSWERED":
                case "event.native_call.DONE":
                    if (!currentCall.getHoldState())
                        setHoldCurrentCall(true);
                    break;
                case "event.native_call.DISCONNECTED":
                    if (currentCall.getHoldState())
                        setHoldCurrentCall(false);
                    bringToFront();
                    break;
                default:
                    Timber.d("Unknown NATIVE_CALL Action: %s", action);
                    break;
            }
        }
    };
    /**
     * The keypad result itself is ignored; only the `keypadOn` flag is reset so the next tap
     * launches the keypad again.
     */
    private final ActivityResultLauncher keypadLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            keypadOn = false;
        });
    /**
     * Each proximity reading goes to `switchScreen`; accuracy changes are ignored.
     */
    private final SensorEventListener proximitySensorListener =
        new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                switchScreen(event);
            }
        };

    /**
     * Starts a second call while one is active. The current call is cloned into `holdCall`, a
     * fresh `Call` with SIP id -1 becomes current, the two-call layout slides in, and then
     * `CallService.startCall` dials. If dialing fails, `onAddCallError` restores the held call as
     * current.
     */
    private void addCall(Contact contact) {
        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        } else if (callService == null) {
            fatalError("CallService unavailable! [15]");
            return;
        }

        try {
            // A clone, so that `holdCall` and the new `currentCall` are separate objects.
            holdCall = (Call) currentCall.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            onAddCallError(e.getMessage());
            return;
        }

        currentCall = new Call();
        // -1 marks a call not yet placed; `setCallerCurrentUi`, `setCallerHoldUi` and the
        // recording animations skip recording state for it.
        currentCall.setSipId(-1);
        currentCall.setExtension(contact.getExtension());
        currentCall.setVideo(false);
        currentCall.setAudio(true);
        currentCall.setDeviceType("sip");
        currentCall.setTitle(contact.getTitle());
        currentCall.setSubtitle(contact.getSubtitle());
        currentCall.setLabelColor(contact.getLabelColor());
        currentCall.setPhoto(contact.getImage());
        currentCall.setStartedTime(System.currentTimeMillis());

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_show);
        headerHoldView.startAnimation(animation);
        utilityView.startAnimation(animation);

        // The main timer is hidden while dialing. The hold header's timer takes over the original
        // call's elapsed time by copying its base: a call started 90 s ago still shows 01:30 on
        // the hold header.
        timerView.setVisibility(View.GONE);
        headerHoldView.setVisibility(View.VISIBLE);
        utilityView.setVisibility(View.VISIBLE);
        addCallButtonView.setVisibility(View.GONE);
        joinButtonView.setVisibility(View.VISIBLE);

        enableButton(joinButtonView);
        setCallerCurrentUi();
        setCallerHoldUi();

        startCallText(holdCall.getSipId(), R.string.ui_call_hold);
        timerHoldView.setVisibility(View.VISIBLE);
        timerHoldView.setBase(timerView.getBase());
        timerHoldView.start();

        UUID uuid = UUID.randomUUID();
        // The callee is the extension followed by a query carrying the JWT and a random UUID. The
        // same UUID is stored as the call id, so both sides share one identifier.
        String callee = currentCall.getExtension() + "?X-Token=" + getJWT() + "&X-Internal-ID=" + uuid;

        int sipId = callService.startCall(callee);
        // `startCall` reports failure as -1.
        if (sipId == -1) {
            onAddCallError(getString(R.string.ui_call_call_error));
        } else {
            currentCall.setId(uuid.toString());
            currentCall.setSipId(sipId);
            // The call is registered with the service only once it has a real SIP id.
            callService.addCall(currentCall);

            // Repainted now that the SIP id is valid, so the recording state of the new call is
            // read.
            setCallerCurrentUi();
            setCallerHoldUi();

            startCallText(sipId, R.string.ui_calling);
        }
    }

    /**
     * After a 100 ms delay, hides the soft keyboard if any view holds focus; called from
     * `onResume`.
     */
    private void dismissKeyboard() {
        new Handler().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
        }, 100);
    }

    /**
     * Slides the contact list down by its own height over 300 ms and marks it gone at the end. The
     * proximity sensor that `showContacts` stopped is re-registered only when the speaker is off.
     */
    private void hideContacts() {
        isContactsVisible = false;
        Animation animation = new TranslateAnimation(0, 0, 0, fragmentContactsView.getHeight());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                fragmentContactsView.setVisibility(View.GONE);
                if (!speakerOn) initSensorManager();
            }
        });

        fragmentContactsView.startAnimation(animation);
    }

    /**
     * Creates the wake locks once in `onCreate`. The partial lock is acquired with a 5000 ms
     * timeout, so the system drops it after 5 s; `onDestroy` releases it earlier if still held.
     * The proximity lock is only created here and is acquired by `switchScreen`.
     */
    private void initPowerManager() {
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK))
            noSleepWakeLock = null;
        else {
            noSleepWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            noSleepWakeLock.acquire(5000L);
        }

        if (pm == null || !pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK))
            proximityWakeLock = null;
        else {
            proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            proximityWakeLock.setReferenceCounted(false);
        }
    }

    /**
     * Registers the proximity listener at the fastest rate. On a device without a proximity
     * sensor, nothing is registered and readings never arrive.
     */
    private void initSensorManager() {
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximitySensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (proximitySensor != null)
            sensorManager.registerListener(proximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Paints the current call header. With no photo, the label colour with its alpha removed fills
     * the background and the avatar is cleared. With a photo, Glide loads it into the avatar.
     */
    private void setCallerCurrentUi() {
        // Returns quietly when called before the views are bound or with no call.
        if (currentCall == null || headerView == null) return;

        if (currentCall.getPhoto().isEmpty()) {
            String labelColor = ColorManager.removeAlpha(currentCall.getLabelColor());
            headerView.setBackgroundColor(Color.parseColor(labelColor));
            Glide.with(this).clear(avatarImage);
        } else {
            Glide.with(this).load(currentCall.getPhoto()).into(avatarImage);
        }

        callTitleView.setText(currentCall.getTitle());
        callSubtitleView.setText(currentCall.getSubtitle());

        // Recording state is read only for placed calls. A non-null file for the SIP id means it
        // is recording; a lookup that throws is treated as not recording.
        if (currentCall.getSipId() != -1) {
            String file = null;
            try {
                file = CallService.recordingFiles.get(currentCall.getSipId());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (file != null) {
                startRecordingButtonUi();
                startRecordingAnimation(currentCall.getSipId());
            } else {
                stopRecordingButtonUi();
                stopRecordingAnimation(currentCall.getSipId());
            }
        }

        // Tells listeners of "call_service.display.update" the remote contact's title.
        if (broadcastManager != null) {
            Intent intent = new Intent("call_service.display.update");
            intent.putExtra("call_service.intent.remote_contact", currentCall.getTitle());
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Paints the hold header from `holdCall` the same way as the current header. With no held
     * call, it collapses the two-call layout and returns. Here only the blinking recording icon
     * reflects the held call's recording state, because the record button belongs to the current
     * call.
     */
    private void setCallerHoldUi() {
        if (holdCall == null) {
            headerHoldView.setVisibility(View.GONE);
            utilityView.setVisibility(View.GONE);
            return;
        }

        if (holdCall.getPhoto().isEmpty()) {
            String labelColor = ColorManager.removeAlpha(holdCall.getLabelColor());
            headerHoldView.setBackgroundColor(Color.parseColor(labelColor));
            Glide.with(this).clear(avatarHoldImage);
        } else {
            Glide.with(this).load(holdCall.getPhoto()).into(avatarHoldImage);
        }

        callTitleHoldView.setText(holdCall.getTitle());
        callSubtitleHoldView.setText(holdCall.getSubtitle());

        if (holdCall.getSipId() != -1) {
            if (CallService.recordingFiles.get(holdCall.getSipId()) != null)
                startRecordingAnimation(holdCall.getSipId());
            else
                stopRecordingAnimation(holdCall.getSipId());
        }

        // When both painters run in sequence, as in `addCall` and `swapCalls`, this later
        // broadcast carries the held call's title.
        if (holdCall != null && broadcastManager != null) {
            Intent intent = new Intent("call_service.display.update");
            intent.putExtra("call_service.intent.remote_contact", holdCall.getTitle());
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Sets the route button's icon, arrow and label. The icon priority is Bluetooth, then wired
     * headset, then speaker. The view is looked up again if it is not yet bound.
     */
    private void setSpeakerButton() {
        if (speakerButtonView == null) {
            speakerButtonView = findViewById(R.id.activity_call_main_speaker_button);
            if (speakerButtonView == null) {
                Timber.e("speakerButtonView is null");
                return;
            }
        }

        int topDrawable = R.drawable.speaker_button_selector;
        if (bluetoothOn)
            topDrawable = R.drawable.bluetooth_button_selector;
        else if (headsetOn)
            topDrawable = R.drawable.headset_button_selector;

        boolean isBluetooth = HeadsetManager.isBluetoothHeadsetConnected(this);
        boolean isWire = HeadsetManager.isHeadsetPlugged(this);
        // The arrow means tapping opens a route menu in `onSpeakerClick`. A smartwatch counts as
        // Bluetooth only with the connection service enabled. Example: watch connected, no wire,
        // service off gives no arrow.
        boolean rightDrawable = isBluetooth || isWire;
        if (isBluetooth && HeadsetManager.isSmartwatch(bluetoothDeviceName) && !App.isConnectionServiceEnabled(this)) {
            rightDrawable = isWire;
        }

        speakerButtonView.setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, rightDrawable ? R.drawable.arrow_button_selector : 0, 0);

        if (bluetoothOn) {
            activateButton(speakerButtonView);
            // Without a known device name, the generic Bluetooth label is used.
            String btName = bluetoothDeviceName;
            if (btName == null)
                speakerButtonView.setText(R.string.ui_bluetooth_headset);
            else
                speakerButtonView.setText(btName);
        } else if (headsetOn) {
            activateButton(speakerButtonView);
            speakerButtonView.setText(R.string.ui_headset);
        } else {
            if (speakerOn)
                activateButton(speakerButtonView);
            else
                enableButton(speakerButtonView);

            speakerButtonView.setText(R.string.ui_speaker);
        }
    }

    /**
     * Slides the contact list up from its own height over 300 ms, showing the progress bar until
     * the slide ends. `fillAfter` keeps it in the final position. The proximity sensor is stopped
     * so the screen stays on while the list is shown. A repeated call while visible does nothing.
     */
    private void showContacts() {
        if (isContactsVisible) return;

        isContactsVisible = true;
        showProgressBar();

        stopSensorManager();

        Animation animation = new TranslateAnimation(0, 0, fragmentContactsView.getHeight(), 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                hideProgressBar();
            }
        });

        fragmentContactsView.setVisibility(View.VISIBLE);
        fragmentContactsView.startAnimation(animation);
        // The fragment is added on the first show only; later shows reuse it.
        if (!isContactsLoaded) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_call_main_contacts_fragment, new ContactsFragment())
                .commit();
            isContactsLoaded = true;
        }
    }

    /**
     * Red active stop-recording state of the record button; does nothing before the view is bound.
     */
    private void startRecordingButtonUi() {
        if (recordButtonView != null) {
            recordButtonView.setText(R.string.ui_stop_recording);
            recordButtonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.recording_selector, 0, 0);
            activateButton(recordButtonView, R.color.redError);
        }
    }

    /**
     * Back to the idle start-recording state.
     */
    private void stopRecordingButtonUi() {
        if (recordButtonView != null) {
            recordButtonView.setText(R.string.ui_start_recording);
            recordButtonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.record_selector, 0, 0);
            enableButton(recordButtonView);
        }
    }

    /**
     * Nulling the manager makes repeated stops harmless; `initSensorManager` fetches it again.
     */
    private void stopSensorManager() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximitySensorListener);
            sensorManager = null;
        }
    }

    /**
     * Only an exact reading of 0 counts as near and acquires the lock without a timeout, which
     * blanks the screen. Any other distance releases it. The lock is acquired at most once because
     * of the `isHeld` check.
     */
    @SuppressLint("WakelockTimeout")
    private void switchScreen(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) return;

        if (event.values[0] == 0) {
            if (!proximityWakeLock.isHeld())
                proximityWakeLock.acquire();
        } else {
            if (proximityWakeLock.isHeld())
                proximityWakeLock.release();
        }
    }

    /**
     * The superclass binds its views first; then the audio layout's views are bound. Much of this
     * class uses these fields without null checks, so they must be bound before any handler runs.
     */
    @Override
    public void bindView() {
        super.bindView();

        addCallButtonView = findViewById(R.id.activity_call_main_add_call);
        avatarImage = findViewById(R.id.activity_call_main_avatar);
        avatarHoldImage = findViewById(R.id.activity_call_main_single_in_call_avatar);
        callSubtitleView = findViewById(R.id.activity_call_main_subtitle);
        callSubtitleHoldView = findViewById(R.id.activity_call_main_single_in_call_subtitle);
        callTitleView = findViewById(R.id.activity_call_main_title);
        callTitleHoldView = findViewById(R.id.activity_call_main_single_in_call_title);
        closeCallView = findViewById(R.id.activity_call_main_close_call);
        fragmentContactsView = findViewById(R.id.activity_call_main_contacts_fragment);
        headerHoldView = findViewById(R.id.activity_call_main_single_in_call_header);
        headerView = findViewById(R.id.activity_call_main_header);
        holdButtonView = findViewById(R.id.activity_call_main_utility_hold);
        keypadButtonView = findViewById(R.id.activity_call_main_keypad_button);
        joinButtonView = findViewById(R.id.activity_call_main_join_button);
        muteButtonView = findViewById(R.id.activity_call_main_microphone_button);
        recordButtonView = findViewById(R.id.activity_call_main_record_button);
        registrationHoldInProgressView = findViewById(R.id.activity_call_main_in_progress_register_hold_icon_view);
        speakerButtonView = findViewById(R.id.activity_call_main_speaker_button);
        transferButtonView = findViewById(R.id.activity_call_main_transfer_button);
        utilityView = findViewById(R.id.activity_call_main_utility_view);
    }

    /**
     * With a held call present, the two-call layout collapses. The main timer and add button
     * return, join is hidden, and the hold header slides away after `timeout` ms. If the ended
     * call was the held one, `holdCall` is dropped. If it was the current one, `swapCalls`
     * promotes the held call first. Example: current 5, held 3, finishing 5 makes 3 current, and
     * the ended call, now in `holdCall`, is dropped.
     */
    @Override
    public void finishCall(int sipId, int timeout) {
        super.finishCall(sipId, timeout);

        if (holdCall != null) {
            timerView.setVisibility(View.VISIBLE);
            addCallButtonView.setVisibility(View.VISIBLE);
            joinButtonView.setVisibility(View.GONE);
            finishCallHandler.postDelayed(() -> {
                stopSound();
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_hide);
                headerHoldView.startAnimation(animation);
                utilityView.startAnimation(animation);

                headerHoldView.setVisibility(View.GONE);
                utilityView.setVisibility(View.GONE);
            }, timeout);

            if (sipId == holdCall.getSipId()) holdCall = null;
            if (currentCall != null && sipId == currentCall.getSipId()) {
                try {
                    swapCalls();
                } catch (Exception e) {
                    e.printStackTrace();
                    warningError(e.getMessage());
                }

                holdCall = null;
            }
        }
        setCallerCurrentUi();
    }

    /**
     * The mute button shows red and active when the call starts without audio. Record, add,
     * transfer, close and hold start disabled, and join is hidden until a second call exists.
     * `onCreate` enables close after 1500 ms, and the `set*Button` methods enable the rest.
     */
    @Override
    void initButtons() {
        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        }

        if (currentCall.getAudio())
            enableButton(muteButtonView);
        else
            activateButton(muteButtonView, R.color.redError);

        disableButton(recordButtonView);
        disableButton(addCallButtonView);
        disableButton(transferButtonView);
        disableButton(closeCallView);
        disableButton(holdButtonView);
        joinButtonView.setVisibility(View.GONE);
    }

    @Override
    void initUi() {
        // The layout is set before `super.initUi` and the painters, since the view fields are
        // looked up from it.
        setContentView(R.layout.activity_call_audio);
        super.initUi();
        setCallerCurrentUi();
        initButtons();

        fragmentContactsView.setVisibility(View.GONE);
        headerHoldView.setVisibility(View.GONE);
        utilityView.setVisibility(View.GONE);
        registrationHoldInProgressView.setVisibility(View.GONE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // `Color.parseColor` accepts the name "gray" as the fallback when there is no call.
        window.setStatusBarColor(Color.parseColor(currentCall == null ? "gray" : currentCall.getLabelColor()));
    }

    /**
     * Undoes `addCall` after a failed dial. If a held call exists, it is resumed when on hold, and
     * a clone of it becomes current with the service told to use it. Restore errors are only
     * printed; the single-call layout is restored regardless and `holdCall` cleared. The hold
     * button then mirrors the restored call's state before the superclass handles the message.
     */
    @Override
    void onAddCallError(String errorMessage) {
        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        } else if (callService == null) {
            fatalError("CallService unavailable! [14]");
            return;
        }

        if (holdCall != null) {
            try {
                if (holdCall.getHoldState()) {
                    callService.holdRetriveCall(holdCall.getSipId());
                    holdCall.setHoldState(false);
                }
                currentCall = (Call) holdCall.clone();
                callService.setCurrentCall(currentCall.getSipId());
            } catch (CloneNotSupportedException | RemoteException e) {
                e.printStackTrace();
            }
        }

        holdCall = null;
        timerView.setVisibility(View.VISIBLE);
        addCallButtonView.setVisibility(View.VISIBLE);
        joinButtonView.setVisibility(View.GONE);
        headerHoldView.setVisibility(View.GONE);
        utilityView.setVisibility(View.GONE);
        enableButton(addCallButtonView);

        setCallerCurrentUi();
        setCallerHoldUi();
        startCallText(currentCall.getSipId(), R.string.ui_call_answered);

        if (currentCall.getHoldState())
            activateButton(holdButtonView);
        else
            enableButton(holdButtonView);
        super.onAddCallError(errorMessage);
    }

    /**
     * Holds the current call and opens the contact list in add-call mode. The inherited
     * `isAddCall` and `isTransferBlind` flags record which mode the list was opened for.
     */
    public void onAddClick(View v) {
        if (isDoubleClick()) return;

        vibrate();

        setHoldCurrentCall(true);

        isAddCall = true;
        isTransferBlind = false;

        showContacts();
    }

    @Override
    protected void onBackButtonPressed() {
        // While the contact list is open, back closes it and resumes the held call instead of
        // leaving the screen.
        if (isContactsVisible) {
            hideContacts();
            setHoldCurrentCall(false);
        } else
            super.onBackButtonPressed();
    }

    /**
     * Same as back with the list open: closes it and resumes the call.
     */
    public void onBackClick(View v) {
        hideContacts();
        setHoldCurrentCall(false);
    }

    @Override
    public void onBluetoothConnected(String deviceName) {
        super.onBluetoothConnected(deviceName);
        setSpeakerButton();
    }

    @Override
    public void onBluetoothDisconnected() {
        super.onBluetoothDisconnected();
        setSpeakerButton();
    }

    @Override
    public void onCallHeld(int sipId, Integer state, String number) {
        super.onCallHeld(sipId, state, number);
        // A null state carries nothing to apply, so only the superclass sees it.
        if (state == null) return;

        if (currentCall != null && currentCall.getSipId() == sipId) {
            // Only `LOCAL_HOLD` counts as held; every other reported state clears the flag and the
            // hold button.
            if (state == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue()) {
                currentCall.setHoldState(true);
                activateButton(holdButtonView);
            } else {
                currentCall.setHoldState(false);
                enableButton(holdButtonView);
            }
        }

        // The held call's flag is kept in step too, because join and swap choose their
        // `holdRetriveCall` calls from these flags.
        if (holdCall != null && holdCall.getSipId() == sipId)
            holdCall.setHoldState(state == OnCallHeldListener.HoldState.LOCAL_HOLD.getValue());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPowerManager();

        // `initButtons` disables the close button; it becomes usable 1500 ms after creation.
        closeCallHandler.postDelayed(() -> {
            if (closeCallView != null) enableButton(closeCallView);
        }, 1500);

        IntentFilter nativeCallFilter = new IntentFilter();
        nativeCallFilter.addAction("event.native_call.ANSWERED");
        nativeCallFilter.addAction("event.native_call.DISCONNECTED");
        nativeCallFilter.addAction("event.native_call.DONE");
        // Both receivers go through `broadcastManager` and are unregistered in `onDestroy`.
        broadcastManager.registerReceiver(nativeCallReceiver, nativeCallFilter);

        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction("add_call");
        callFilter.addAction("blind_transfer");
        broadcastManager.registerReceiver(callReceiver, callFilter);
    }

    @Override
    void onCurrentCallUpdateDisplay() {
        setCallerCurrentUi();
    }

    @Override
    protected void onDestroy() {
        // Pending close-button and finish-call posts are cancelled so they do not touch views of a
        // destroyed activity.
        closeCallHandler.removeCallbacksAndMessages(null);
        finishCallHandler.removeCallbacksAndMessages(null);
        keypadLauncher.unregister();

        if (proximityWakeLock != null && proximityWakeLock.isHeld())
            proximityWakeLock.release();

        if (noSleepWakeLock != null && noSleepWakeLock.isHeld())
            noSleepWakeLock.release();

        // Unregistering errors are printed and ignored, so `super.onDestroy` still runs.
        if (broadcastManager != null) {
            try {
                broadcastManager.unregisterReceiver(callReceiver);
                broadcastManager.unregisterReceiver(nativeCallReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onHeadsetConnected() {
        super.onHeadsetConnected();
        setSpeakerButton();
    }

    @Override
    public void onHeadsetDisconnected() {
        super.onHeadsetDisconnected();
        setSpeakerButton();
    }

    @Override
    void onHoldCallUpdateDisplay() {
        setCallerHoldUi();
    }

    /**
     * Toggles hold on the current call; ignored when there is none.
     */
    public void onHoldClick(View v) {
        if (isDoubleClick()) return;

        vibrate();

        if (currentCall != null)
            setHoldCurrentCall(!currentCall.getHoldState());
    }

    @Override
    public void onHoldRemote() {
        setHoldCurrentCall(true);
    }

    /**
     * Merges both calls into a conference. Both are taken off hold first; then after 1500 ms the
     * current call is made active and all calls are joined. Errors in that delayed step are only
     * printed. The header turns grey with combined labels, for example "Anna, Bob".
     */
    public void onJoinClick(View v) {
        if (isDoubleClick()) return;

        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        } else if (holdCall == null) {
            fatalError("HoldCall unavailable!");
            return;
        } else if (callService == null) {
            fatalError("CallService unavailable! [12]");
            return;
        }

        currentCall.getTitle().concat(" <-> " + holdCall.getTitle());

        try {
            vibrate();
            disableButton(joinButtonView);

            // `holdRetriveCall` both releases and applies hold; the code picks which from its own
            // hold flag and updates the flag after each call.
            if (holdCall.getHoldState()) {
                callService.holdRetriveCall(holdCall.getSipId());
                holdCall.setHoldState(false);
            }

            if (currentCall.getHoldState()) {
                callService.holdRetriveCall(currentCall.getSipId());
                currentCall.setHoldState(false);
            }

            enableButton(holdButtonView);

            new Handler().postDelayed(() -> {
                try {
                    callService.setCurrentCall(currentCall.getSipId());
                    callService.joinAllCallsToConf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1500);

            headerHoldView.setVisibility(View.GONE);
            utilityView.setVisibility(View.GONE);

            headerView.setBackgroundColor(Color.parseColor("gray"));
            callTitleView.setText(currentCall.getTitle().concat(", " + holdCall.getTitle()));
            callSubtitleView.setText(currentCall.getSubtitle().concat(", " + holdCall.getSubtitle()));
        } catch (RemoteException e) {
            e.printStackTrace();
            fatalError(e.getMessage());

            try {
                callService.holdRetriveCall(holdCall.getSipId());
                holdCall.setHoldState(true);
            } catch (RemoteException e2) {
                e2.printStackTrace();
                fatalError(e2.getMessage());
            }

            headerHoldView.setVisibility(View.VISIBLE);
            utilityView.setVisibility(View.VISIBLE);

            setCallerCurrentUi();
            enableButton(joinButtonView);
        }

    }

    public void onKeypadClick(View v) {
        if (isDoubleClick()) return;

        vibrate();

        // The XOR flips `keypadOn`, and the keypad is launched only when the new value is true.
        if (keypadOn ^= true) {
            Intent intent = new Intent(this, KeypadActivity.class);
            intent.putExtras(KeypadActivity.getBundle(currentCall));
            keypadLauncher.launch(intent);
        }
    }

    @Override
    public void onMicrophoneClick(View v) {
        if (isDoubleClick()) return;

        super.onMicrophoneClick(v);
        // The button reflects `muteOn` as left by `super.onMicrophoneClick`: red and active when
        // muted.
        if (muteOn)
            activateButton(muteButtonView, R.color.redError);
        else
            enableButton(muteButtonView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor is stopped while paused and registered again by `onResume` unless the speaker
        // is on.
        stopSensorManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!speakerOn) initSensorManager();

        // The hold button is resynced, since hold may have changed while the screen was in the
        // background.
        if (currentCall != null && currentCall.getHoldState())
            activateButton(holdButtonView);
        else
            enableButton(holdButtonView);

        dismissKeyboard();
    }

    @Override
    public void onSipReady(boolean ready, boolean isRegiStopped, boolean isParError, boolean isNoHistory) {
        super.onSipReady(ready, isRegiStopped, isParError, isNoHistory);
        setSpeakerButton();
    }

    /**
     * With a usable wired or Bluetooth device, shows a route menu; otherwise toggles speaker and
     * earpiece. A smartwatch without the connection service is not usable.
     */
    public void onSpeakerClick(View v) {
        if (isDoubleClick()) return;

        vibrate();

        if (callService == null) {
            fatalError("CallService unavailable! [10]");
            return;
        }

        boolean isBluetooth = HeadsetManager.isBluetoothHeadsetConnected(this);
        boolean isWire = HeadsetManager.isHeadsetPlugged(this);
        boolean isWatch = isBluetooth && HeadsetManager.isSmartwatch(bluetoothDeviceName) && !App.isConnectionServiceEnabled(this);
        // Menu examples: wire only gives Headset and Speaker. Bluetooth only gives Bluetooth,
        // Speaker and Earpiece. Both give Bluetooth, Headset and Speaker. A watch alone falls to
        // the plain toggle.
        if (!(isWatch && !isWire) && (isBluetooth || isWire)) {
            PopupMenu popup = new PopupMenu(this, v);
            if (isBluetooth && !isWatch)
                popup.getMenu().add(R.string.ui_bluetooth_headset);

            if (isWire) {
                popup.getMenu().add(R.string.ui_headset);
                popup.getMenu().add(R.string.ui_speaker);
            } else {
                popup.getMenu().add(R.string.ui_speaker);
                popup.getMenu().add(R.string.ui_earpiece);
            }

            popup.setOnMenuItemClickListener(menuItem -> {
                // Items are matched by their localized title, so each menu label must equal one of
                // these strings.
                String title = menuItem.getTitle() != null ? menuItem.getTitle().toString() : "";
                if (title.equals(getString(R.string.ui_bluetooth_headset)))
                    setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
                else if (title.equals(getString(R.string.ui_headset)))
                    setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET);
                else if (title.equals(getString(R.string.ui_speaker)))
                    setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                else if (title.equals(getString(R.string.ui_earpiece)))
                    setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);

                setSpeakerButton();
                return true;
            });

            popup.show();
        } else {
            // The XOR flips `speakerOn`; true routes to the speaker, false to earpiece or wired.
            if (speakerOn ^= true) {
                activateButton(speakerButtonView);
                setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else {
                enableButton(speakerButtonView);
                setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            }
        }
    }

    public void onSwapClick(View view) {
        if (isDoubleClick()) return;

        vibrate();

        // Any failure while swapping is treated as fatal.
        try {
            swapCalls();
        } catch (Exception e) {
            e.printStackTrace();
            fatalError();
        }
    }

    public void onTransferClick(View v) {
        if (isDoubleClick()) return;

        vibrate();

        if (currentCall == null) {
            fatalError("Call unavailable!");
            return;
        } else if (callService == null) {
            fatalError("CallService unavailable! [11]");
            return;
        }

        // With no held call this is a blind transfer: hold, then pick a target from the contact
        // list. With a held call it is an attended transfer between the held and current calls.
        try {
            if (holdCall == null) {
                setHoldCurrentCall(true);

                isAddCall = false;
                isTransferBlind = true;

                showContacts();
            } else
                callService.attendedTransferCall(holdCall.getSipId(), currentCall.getSipId());
        } catch (RemoteException e) {
            e.printStackTrace();
            fatalError(e.getMessage());
        }
    }

    @Override
    void onUnholdRemote() {
        setHoldCurrentCall(false);
    }

    /**
     * Enables the add-call button that `initButtons` disabled.
     */
    void setAddCallButton() {
        enableButton(addCallButtonView);
    }

    @Override
    public void setAudioRoute(int route) {
        super.setAudioRoute(route);
        // On speaker, the proximity sensor stops so the screen stays on; any other route registers
        // it again.
        if (route == CallAudioState.ROUTE_SPEAKER)
            stopSensorManager();
        else
            initSensorManager();
    }

    /**
     * Enables the hold button that `initButtons` disabled.
     */
    void setHoldButton() {
        enableButton(holdButtonView);
    }

    @Override
    void setHoldCurrentCall(boolean state) {
        super.setHoldCurrentCall(state);
        // The button shows the requested state at once; `onCallHeld` later sets it from the
        // reported state.
        if (state)
            activateButton(holdButtonView);
        else
            enableButton(holdButtonView);
    }

    /**
     * Enables the keypad button that `initButtons` disabled.
     */
    void setKeypadButton() {
        enableButton(keypadButtonView);
    }

    /**
     * Enables the record button that `initButtons` disabled.
     */
    void setRecordButton() {
        enableButton(recordButtonView);
    }

    /**
     * Enables the transfer button that `initButtons` disabled.
     */
    void setTransferButton() {
        enableButton(transferButtonView);
    }

    @Override
    boolean startRecording() {
        // The record button switches to its stop state only when the superclass started recording.
        if (super.startRecording())
            startRecordingButtonUi();
        return true;
    }

    @Override
    void startRecordingAnimation(int sipId) {
        super.startRecordingAnimation(sipId);
        // Calls not yet placed have no recording.
        if (sipId == -1) return;

        // A held call's recording blinks an icon on the hold header: alpha 1 to 0 over 600 ms,
        // reversing forever, so one full blink takes 1.2 s.
        if (holdCall != null && holdCall.getSipId() == sipId) {
            registrationHoldInProgressView.clearAnimation();
            registrationHoldInProgressView.setVisibility(View.VISIBLE);

            Animation animation = new AlphaAnimation(1, 0);
            animation.setDuration(600);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            registrationHoldInProgressView.startAnimation(animation);
        }
    }

    @Override
    boolean stopRecording(int sipId) {
        // The record button returns to idle only when the superclass stopped recording.
        if (super.stopRecording(sipId))
            stopRecordingButtonUi();
        return true;
    }

    @Override
    void stopRecordingAnimation(int sipId) {
        super.stopRecordingAnimation(sipId);
        if (sipId == -1) return;

        // Hides the blinking icon only when the stopped recording belongs to the held call.
        if (this.holdCall != null && this.holdCall.getSipId() == sipId) {
            registrationHoldInProgressView.clearAnimation();
            registrationHoldInProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Exchanges the current and held calls. The hold header's status text moves to the main status
     * line first. Cloned copies pass through `tempCall`, and the headers are repainted. The timer
     * bases are swapped so each timer keeps its call's elapsed time. Then the service is told the
     * new current call, which is resumed, and the new held call is put on hold.
     */
    void swapCalls() throws CloneNotSupportedException, RemoteException {
        if (callService == null) {
            fatalError("CallService unavailable! [13]");
            return;
        }

        String swapTitle = callStatusHoldView.getText().toString();
        callStatusView.setText(swapTitle);

        // Each side gets a clone, so neither field shares an object with the other.
        tempCall = currentCall != null ? (Call) currentCall.clone() : null;
        currentCall = holdCall != null ? (Call) holdCall.clone() : null;
        holdCall = tempCall != null ? (Call) tempCall.clone() : null;
        tempCall = null;

        setCallerCurrentUi();
        setCallerHoldUi();

        startCallText(holdCall.getSipId(), R.string.ui_call_hold);

        // Example: a main base of 1000 and a hold base of 4000 become 4000 and 1000, so each timer
        // now shows the other call's duration.
        long temp = timerHoldView.getBase();
        long startTime = timerView.getBase();
        timerView.setBase(temp);
        timerHoldView.setBase(startTime);

        // Calls with SIP id -1 are not placed yet, so the service is left alone for them.
        if (currentCall != null && currentCall.getSipId() != -1) {
            callService.setCurrentCall(currentCall.getSipId());
            if (currentCall.getHoldState()) {
                callService.holdRetriveCall(currentCall.getSipId());
                currentCall.setHoldState(false);
            }
        }

        if (holdCall != null && holdCall.getSipId() != -1 && !holdCall.getHoldState()) {
            callService.holdRetriveCall(holdCall.getSipId());
            holdCall.setHoldState(true);
        }

        if (currentCall != null && currentCall.getHoldState())
            activateButton(holdButtonView);
        else
            enableButton(holdButtonView);
    }

}
