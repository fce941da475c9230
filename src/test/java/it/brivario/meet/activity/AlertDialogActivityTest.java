/*
 * Tests the activity that shows alerts as a screen of its own. One test drives a real sign-in
 * whose server settings demand a newer app version, then follows the alert to the store listing.
 * The other chains two alerts through App.showAlertDialog. It checks that the second alert's OK
 * still reaches its listener after the first activity is destroyed and the second is recreated.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AlertDialogActivityTest extends AppTest {

    /**
     * Job 37: a login refused as too old (426) makes the application show the upgrade alert,
     * whose OK opens the app's store listing.
     */
    @Test
    public void upgradeAlertOpensStoreListing() {
        // A minimum app version of 4.0 on the test server makes the sign-in be refused as too old.
        server.setting("min_app_version", "4.0");
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the sign-in form", () -> login.findViewById(R.id.btn_sign_in).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.username)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("anna");
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent[] started = new Intent[1];
        // The alert starts only after the login answer arrives, so the started intent is polled
        // and kept in a one-slot array that the lambda can write.
        waitUntil("the alert", () -> (started[0] = nextStartedActivity()) != null);

        AlertDialogActivity alert = launch(AlertDialogActivity.class, started[0]);
        assertEquals(app.getString(R.string.upgrade_app_required), ((TextView) alert.findViewById(R.id.message)).getText().toString());
        alert.findViewById(R.id.button_ok).performClick();
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=it.brivario.meet", store.getDataString());
        // OK opens the listing with ACTION_VIEW, then finishes the alert.
        assertTrue(alert.isFinishing());
    }

    /**
     * An alert shown from another's OK runs its own listener, also after the first one is
     * destroyed and after a rotation makes it again.
     */
    @Test
    public void alertShownFromAnotherKeepsItsListener() {
        boolean[] secondOk = {false};
        // The second alert is requested only from inside the first alert's OK listener.
        app.showAlertDialog("first", () -> app.showAlertDialog("second", () -> secondOk[0] = true));
        ActivityController<AlertDialogActivity> first = Robolectric.buildActivity(AlertDialogActivity.class, nextStartedActivity()).setup();
        first.get().findViewById(R.id.button_ok).performClick();
        // The second controller is not set up until the first activity is destroyed, so its
        // listener must not depend on the first activity being alive.
        ActivityController<AlertDialogActivity> second = Robolectric.buildActivity(AlertDialogActivity.class, nextStartedActivity());
        first.destroy();
        // recreate acts like a rotation, and the new instance must find the listener again for OK
        // to work.
        second.setup().recreate();
        second.get().findViewById(R.id.button_ok).performClick();
        assertTrue(secondOk[0]);
    }
}
