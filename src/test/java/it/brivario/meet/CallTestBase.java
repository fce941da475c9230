package it.brivario.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;


import com.google.firebase.messaging.FirebaseMessaging;

import it.brivario.meet.activity.AbstractAnswerActivity;
import it.brivario.meet.activity.AbstractOngoingCallActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Device;
import it.brivario.meet.service.CallService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * What the call tests share: a user signed in whose device registered the way MainActivity.initFCM
 * registers it (the reply builds the SIP accounts), the call permissions granted, and CallService
 * created and handed to the call screens that bind it (Robolectric starts and binds no service by
 * itself). The call state that the app keeps in static fields is cleared around each test.
 */
public abstract class CallTestBase extends AppTest {

    protected CallService callService;


    /** Other tests may leave the app in a call, a meeting or the diagnostics (App's mode). */
    @Before
    @After
    public void clearCallState() {
        App.setMode(0);
        AbstractOngoingCallActivity.isStarted = false;
        AbstractAnswerActivity.isStarted = false;
        CallService.isForegroundService = false;
        CallService.call = new Call();
        CallService.call2 = new Call();
        Collections.fill(CallService.recordingFiles, null);
        ShadowTelecom.nativeCallEnded = false;
    }

    protected void signInForCalls(String username) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.MANAGE_OWN_CALLS, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);
        // A device's clock has run since it booted; the call screens take a tap that comes within a
        // second of the last one (at first: of the boot) for a double tap.
        idleFor(1000);
        signIn(username);
        app.sendDeviceInfo(new Device(FirebaseMessaging.getInstance().getToken().getResult()));
        waitUntil("the SIP accounts", () -> app.getSipConfig() != null);
        callService = Robolectric.setupService(CallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                callService.onBind(null));
    }

    /** A company contact, as the contact lists get it from the server. */
    protected static Contact contact(String title) {
        for (Contact contact : ServiceFactory.createContactService().get("internal", 1, 50, null).blockingFirst().getResults()) {
            if (contact.getTitle().equals(title)) {
                return contact;
            }
        }
        throw new AssertionError("no contact " + title);
    }

    /** Lets the given time pass on the main looper (the app's delayed work runs). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the activity that the app started last, which must be of the given type. */
    protected static <T extends Activity> T launchStarted(Class<T> type) {
        Intent intent = nextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits for the push stand-in to start a screen, and launches it. */
    protected static <T extends Activity> T launchWhenStarted(Class<T> type) {
        waitUntil("a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launchStarted(type);
    }

    /** Taps the keys of a keypad or dialpad screen. */
    protected static void pressKeys(Activity keypad, String keys) {
        for (char key : keys.toCharArray()) {
            keypad.getWindow().getDecorView().findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    /** The status line of a call screen (audio or video). */
    protected static String callStatus(Activity call) {
        TextView status = call.findViewById(R.id.call_status_view);
        return String.valueOf((status != null ? status : (TextView) call.findViewById(R.id.call_status)).getText());
    }

    protected static void waitForStatus(Activity call, int status) {
        waitUntil(call.getString(status), () -> callStatus(call).equals(call.getString(status)));
    }

    /** The texts of all the toasts shown (the app's toasts are StyledToast views). */
    protected static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(text(toast.getView()));
        }
        return texts;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The titles of the notifications shown. */
    protected static List<String> notificationTitles() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    /**
     * TelecomManager as a device has it, where Robolectric's shadow falls short: it asks the
     * telecom service (which doesn't run here) whether an incoming call is permitted, and it ends
     * no native call.
     */
    @Implements(TelecomManager.class)
    public static class ShadowTelecom extends ShadowTelecomManager {
        public static boolean nativeCallEnded;

        @Implementation
        protected boolean isIncomingCallPermitted(PhoneAccountHandle handle) {
            return getPhoneAccount(handle) != null;
        }

        @Implementation
        @Override
        public boolean endCall() {
            nativeCallEnded = true;
            return true;
        }
    }
}
