package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.google.android.material.navigation.NavigationView;

import it.brivario.meet.App;
import it.brivario.meet.AppTest;
import it.brivario.meet.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DiagnosticsActivityTest extends AppTest {

    /** The diagnostics mode, and the push token that MainActivity keeps for the process. */
    @After
    public void leaveDiagnostics() throws Exception {
        App.setMode(0);
        forgetPushToken();
    }

    private static void forgetPushToken() throws Exception {
        Field registrationId = MainActivity.class.getDeclaredField("registrationId");
        registrationId.setAccessible(true);
        registrationId.set(null, null);
    }

    /**
     * Opens the diagnostics from the drawer of the main screen, with the permissions granted (the
     * normal ones as at install, the others as the user does at the prompts).
     */
    private DiagnosticsActivity openDiagnostics() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.VIBRATE,
                Manifest.permission.WAKE_LOCK);
        // The push token of an earlier test's device is gone with its preferences.
        forgetPushToken();
        signIn("anna");
        MainActivity main = launchMain();
        waitUntil("the device registered", () -> !server.devices("anna").isEmpty());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_diagnostics, 0);
        Intent started = nextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), started.getComponent().getClassName());
        return launch(DiagnosticsActivity.class, started);
    }

    private static String row(DiagnosticsActivity diagnostics, int number) {
        return diagnostics.adapter.getItem(number - 1).getDescription();
    }

    /**
     * Job 33: the six steps run in turn against this machine and the stand-in server, the last a
     * push sent back through the server's diagnostics endpoint, and the success is told.
     */
    @Test
    public void diagnosticsPassUpToThePushRoundTrip() throws Exception {
        DiagnosticsActivity diagnostics = openDiagnostics();
        diagnostics.findViewById(R.id.activity_diagnostics_button_push).performClick();
        waitUntil("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.activity_diagnostics_success_description)
                        .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        for (int number = 1; number <= 6; number++) {
            assertTrue(row(diagnostics, number), row(diagnostics, number).matches(".* \\(\\d+ ms\\)"));
        }
        assertEquals(1, server.pushes().stream().filter(push -> "check_notification".equals(push.data.get("action"))).count());
        Button test = diagnostics.findViewById(R.id.activity_diagnostics_button_push);
        assertTrue(test.isEnabled());
    }

    /**
     * A step that fails stops the chain: the internet's name can't be reached though its address
     * can, which the row and a dialog with the support button tell, and the test can run again.
     */
    @Test
    public void failedPingStopsTheDiagnostics() throws Exception {
        DiagnosticsActivity diagnostics = openDiagnostics();
        app.savePreference("ping_domain", "unknown.invalid");
        diagnostics.findViewById(R.id.activity_diagnostics_button_push).performClick();
        String unreachable = app.getString(R.string.diagnostic_error_connection, "");
        waitUntil("the ping's error", () -> row(diagnostics, 3).startsWith(unreachable));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().startsWith(unreachable));
        assertEquals(app.getString(R.string.activity_diagnostics_button_support),
                error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.activity_diagnostics_timeline_app_text, "3.17.1"), row(diagnostics, 4));
        assertTrue(diagnostics.findViewById(R.id.activity_diagnostics_button_push).isEnabled());
    }
}
