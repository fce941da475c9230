package it.brivario.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import it.brivario.meet.activity.AlertDialogActivity;
import it.brivario.meet.activity.LoginActivity;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.SipConfig;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApplicationTest extends AppTest {

    /**
     * Job 1: the launcher opens the main screen, which sends a user with no session to the login
     * screen, on a task of its own; that screen reaches the server chosen in the preferences.
     */
    @Test
    public void launcherSendsUserWithoutSessionToLogin() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        launch(MainActivity.class, launcher);
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(task, login.getFlags() & task);
        LoginActivity screen = launch(LoginActivity.class, login);
        waitUntil("the sign-in form", () -> screen.findViewById(R.id.btn_sign_in).getVisibility() == View.VISIBLE);
    }

    /**
     * A start (App.onCreate) with a stored session configures the services from the preferences:
     * the launcher stays on the main screen, which registers the device with the stored token.
     */
    @Test
    public void startWithStoredSessionStaysSignedIn() throws Exception {
        signIn("anna");
        ServiceFactory.reset();
        ServiceFactory.baseUrl = null;
        ServiceFactory.jwt = null;
        app.onCreate();
        launch(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitUntil("the device registration", () -> !server.devices("anna").isEmpty());
        assertNull(nextStartedActivity());
    }

    /** The crash handler ends the call state: mode 0, the call notification gone, the crash date kept. */
    @Test
    public void crashHandlerClearsCallState() {
        App.setMode(1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(666666, new Notification.Builder(app, "10003").build());
        long now = System.currentTimeMillis() / 1000;
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertEquals(0, App.getMode());
        assertNull(shadowOf(notifications).getNotification(666666));
        assertTrue(app.getPreference("latest_crash_date", 0) >= now);
    }

    /**
     * Job 8: the main screen registers the device; the reply refreshes the token, the user and
     * the SIP accounts; while the app is in use it sends heartbeats.
     */
    @Test
    public void deviceRegistrationRefreshesSessionAndHeartbeats() throws Exception {
        String loginToken = signIn("anna").getToken();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        waitUntil("the device registration", () -> server.devices("anna").contains(pushToken));
        waitUntil("the refreshed token", () -> !loginToken.equals(app.getJWT()));
        assertEquals("Anna Rossi", app.getCurrentUser().getFullName());
        assertNotNull(app.getSipConfig());
        assertNotNull(app.getPreference("audio_account_id", (String) null));
        // The start's two registrations (onCreate, onStart) and one more with the same config
        // leave the SIP phone's first two accounts; a changed config rebuilds them.
        app.sendDeviceInfo(new Device(pushToken));
        long quiet = System.currentTimeMillis() + 1000;
        waitUntil("the answers", () -> System.currentTimeMillis() > quiet);
        assertEquals("0", app.getPreference("audio_account_id", (String) null));
        assertEquals("1", app.getPreference("video_account_id", (String) null));
        app.saveSipConfig(new SipConfig());
        app.sendDeviceInfo(new Device(pushToken));
        waitUntil("the rebuilt accounts", () -> "2".equals(app.getPreference("audio_account_id", (String) null)));

        Instant registered = server.lastSeen("anna").get(pushToken);
        // The first heartbeat waits 10 s after the start; let that time be over.
        Field next = App.class.getDeclaredField("nextDeviceStatusNotification");
        next.setAccessible(true);
        next.set(null, new Date(0));
        main.pause().resume();
        waitUntil("a heartbeat", () -> server.lastSeen("anna").get(pushToken).isAfter(registered));
    }

    /** checkApiFailure tells each failure apart; 426 and 501 ask for an upgrade instead. */
    @Test
    public void apiFailuresAreExplained() {
        for (int code : new int[] {400, 401, 403}) {
            assertEquals(app.getString(R.string.api_unauthorized), toastOf(httpError(code)));
        }
        assertEquals(app.getString(R.string.not_found), toastOf(httpError(404)));
        assertEquals(app.getString(R.string.server_error), toastOf(httpError(500)));
        assertEquals(app.getString(R.string.server_not_found), toastOf(new UnknownHostException()));
        assertEquals(app.getString(R.string.api_timeout), toastOf(new SocketTimeoutException()));
        assertEquals(app.getString(R.string.api_timeout), toastOf(new TimeoutException()));
        assertEquals("no route", toastOf(new IllegalStateException("no route")));

        ShadowToast.reset();
        app.checkApiFailure(httpError(426));
        Intent alert = nextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.upgrade_app_required), alert.getStringExtra("dialog_message"));
        app.checkApiFailure(httpError(501));
        assertEquals(app.getString(R.string.upgrade_server_required), nextStartedActivity().getStringExtra("dialog_message"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static HttpException httpError(int code) {
        return new HttpException(Response.error(code, ResponseBody.create(null, "")));
    }

    private String toastOf(Throwable failure) {
        app.checkApiFailure(failure);
        return textOf(ShadowToast.getLatestToast().getView());
    }

    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        ViewGroup group = (ViewGroup) view;
        return textOf(group.getChildAt(group.getChildCount() - 1));
    }

    /**
     * The presence icons and texts: a ringing or busy phone outranks the presence, meetings and
     * conferences show busy, an unknown presence has the available icon and the unknown text.
     */
    @Test
    public void presenceIconAndTextPreferThePhoneState() {
        assertEquals(R.drawable.ic_presence_ringing, App.getPresenceIcon("ringing", "dnd"));
        assertEquals(R.drawable.ic_presence_in_call, App.getPresenceIcon("busy", "available"));
        assertEquals(R.string.presence_call, App.getPresenceText("busy", "away"));
        assertEquals(R.drawable.ic_presence_dnd, App.getPresenceIcon("idle", "dnd"));
        assertEquals(R.string.presence_dnd, App.getPresenceText("idle", "dnd"));
        assertEquals(R.drawable.ic_presence_busy, App.getPresenceIcon("idle", "in_a_conference"));
        assertEquals(R.string.presence_conference, App.getPresenceText("idle", "in_a_conference"));
        assertEquals(R.drawable.ic_presence_away, App.getPresenceIcon("idle", "brb"));
        assertEquals(R.string.presence_brb, App.getPresenceText("idle", "brb"));
        assertEquals(R.drawable.ic_presence_offline, App.getPresenceIcon("idle", "offline"));
        assertEquals(R.string.presence_available, App.getPresenceText("idle", "available"));
        assertEquals(R.drawable.ic_presence_available, App.getPresenceIcon("idle", "lunch"));
        assertEquals(R.string.presence_none, App.getPresenceText("idle", "lunch"));
    }
}
