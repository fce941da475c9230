/*
 * Shows a dial pad over a call. Each key press reformats the typed number for the locale's country
 * and plays a local DTMF tone unless the ringer is not in normal mode. When a call and a SIP phone
 * are present, it also sends the tone into the call by its SIP id. The call arrives parcelled in
 * the intent extras built by getBundle, and the SIP phone comes from the application object in
 * onCreate. A local "event.call.FINISH_ACTIVITY" broadcast, or any touch down that reaches the
 * activity, closes it; onDestroy releases the tone player and unregisters the receiver.
 */
package it.brivario.meet.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Call;
import it.brivario.meet.utility.PlayerDtmf;
import it.brivario.meet.utility.ui.UiInterface;

import timber.log.Timber;

import org.abtollc.sdk.AbtoApplication;
import org.abtollc.sdk.AbtoPhone;
import org.parceler.Parcels;

public class KeypadActivity extends AbstractCallFeaturesActivity implements KeypadInterface, UiInterface {

    /**
     * Extra key shared by getBundle and onCreate for the parcelled call.
     */
    private static final String INTENT_CALL = "call";


    EditText numberView;
    ImageView backspaceView;

    private PlayerDtmf playerDtmf;
    private Call call;
    private AbtoPhone sipPhone;
    /**
     * Set after registration in onCreate, so onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Closes the keypad when the call side broadcasts that its activities should finish; a null
     * intent or action is only logged.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent != null ? intent.getAction() : null;

            if (action == null) {
                Timber.d("Undefined intent action!");
                return;
            }

            if (action.equals("event.call.FINISH_ACTIVITY")) {
                KeypadActivity.this.finish();
            }
        }
    };

    /**
     * Builds the extras used to start this activity; Parceler wraps the call so onCreate can
     * unwrap it under the same key.
     */
    static Bundle getBundle(Call call) {
        var bundle = new Bundle();
        bundle.putParcelable(INTENT_CALL, Parcels.wrap(call));
        return bundle;
    }

    private boolean isSilentMode() {
        var am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal counts as silent, and a missing audio service counts
        // as not silent.
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    private void onKeyPress(String keyChar) {
        var number = numberView.getText().toString();

        var country = getLocale().getCountry();
        // The whole number is reformatted on each key, so separators may be inserted; a null
        // result falls back to the raw text plus the new key.
        var num = PhoneNumberUtils.formatNumber(number + keyChar, country);
        if (num == null) {
            num = number + keyChar;
        }
        numberView.setText(num);
        // Keeps the cursor at the end after the text is replaced.
        numberView.setSelection(num.length());

        if (isSilentMode()) {
            Timber.d("Silent mode active, no play dtmf!");
        } else {
            playDtmf(keyChar);
        }

        // Sending does not depend on ringer mode, only on having a call and a SIP phone.
        if (this.call != null && this.sipPhone != null) {
            sendDtmf(keyChar);
        }
    }

    private void playDtmf(String keyChar) {
        var dtmf = this.playerDtmf;
        int intKey;

        if (dtmf == null) {
            Timber.d("No dtmfPlayer available!");
        }

        // Digits map to their own tone index 0 to 9, then * is 10, # is 11 and + is 12.
        switch (keyChar) {
            case "*":
                intKey = 10;
                break;
            case "#":
                intKey = 11;
                break;

            case "+":
                intKey = 12;
                break;

            default:
                // Negative values are not played
                int val = Integer.parseInt(keyChar);
                if (val < 0) {
                    return;
                }

                intKey = val;
                break;
        }

        dtmf.play(intKey, getCurrentVolume());
    }

    private void sendDtmf(String keyChar) {
        try {
            // Only the first character of the key is sent, tied to the call by its stored SIP id;
            // a RemoteException is printed and the keypad stays open.
            this.sipPhone.sendTone(this.call.getSipId(), keyChar.charAt(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindView() {
        numberView = findViewById(R.id.tv_keypad);
        ((LinearLayout) findViewById(R.id.ll_key_0)).setOnLongClickListener(v -> {
            onKeyPress("+");
            return true;
        });
        backspaceView = findViewById(R.id.ivDeleteDigit);
        backspaceView.setOnLongClickListener(v -> onBackspaceLongClick());
        backspaceView.setVisibility(View.GONE);
    }

    @Override
    public void initialize() {
        setContentView(R.layout.activity_keypad);
    }

    @Override
    public void onAttachedToWindow() {
        unlockScreen();
        super.onAttachedToWindow();
    }

    @Override
    public void onBackspaceClick(View view) {
        var dialPadText = numberView.getText().toString();
        String text = "";
        // Removes the last character, which may be a formatting separator; empty text stays empty.
        if (dialPadText.length() > 0) {
            text = dialPadText.substring(0, dialPadText.length() - 1);
        }

        numberView.setText(text);
        numberView.setSelection(text.length());
    }

    @Override
    public boolean onBackspaceLongClick() {
        numberView.setText("");
        numberView.setSelection(0);
        return true;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no call is unwrapped here, onKeyPress skips sending tones and only plays them
        // locally.
        this.call = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_CALL));

        this.playerDtmf = new PlayerDtmf(this);

        overridePendingTransition(R.anim.open_entry, 0);
        initialize();

        // prepare access to service
        AbtoApplication app = (AbtoApplication) getApplication();
        this.sipPhone = app.getAbtoPhone();

        // Locks the orientation in portrait, except on API 26
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Inverts the window's input-method focusability so the number field does not bring up the
        // soft keyboard; digits come from the pad.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event.call.FINISH_ACTIVITY");
        this.broadcastManager.registerReceiver(receiver, intentFilter);
        this.receiverRegistered = true;

        App.logEvent("mv_keypad");
    }

    @Override
    public void onKeyClick(View view) {
        if (view != null) {
            // Each key view's tag holds the character it enters, e.g. a tag "7" plays and sends 7.
            onKeyPress(view.getTag().toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Volume keys go back to the default stream when the keypad leaves the foreground, undoing
        // the DTMF stream set in onResume.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        if (isFinishing()) {
            // The closing animation plays only when the activity is really finishing, pairing with
            // the entry animation set in onCreate.
            overridePendingTransition(0, R.anim.close_exit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_DTMF);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A touch down that reaches the activity was not consumed by the keypad views, so it
        // counts as a tap outside and closes the keypad.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // on tablet/phone tap outside from keypad, we need to finish keypad activity
            finishAndRemoveTask();

            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (this.playerDtmf != null)
            this.playerDtmf.release();

        if (this.receiverRegistered)
            this.broadcastManager.unregisterReceiver(receiver);

        super.onDestroy();
    }
}
