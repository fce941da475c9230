/*
 * Checks two behaviours against the stub server: logging out from the main screen's drawer, and
 * the presence socket updating an open contact screen. Each test signs in as a seeded user, drives
 * a screen and then polls with waitUntil, because the server's answers arrive asynchronously.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AbstractAppActivityTest extends AppTest {

    /**
     * Job 7: logging out from the drawer deletes the device on the server and the push token,
     * clears the session and opens the login screen.
     */
    @Test
    public void logoutDeletesDeviceAndSession() throws Exception {
        signIn("anna");
        MainActivity main = launchMain();
        // This is the token that was registered when the main screen opened. It has to be on the
        // server before logout, or the later deletion check would prove nothing.
        String pushToken = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(server.devices("anna").contains(pushToken));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the started intent, since a lambda can capture
        // only effectively final locals.
        Intent[] login = new Intent[1];
        waitUntil("the login screen", () -> (login[0] = nextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertNull(app.getCurrentUser());
        waitUntil("the device deletion", () -> server.devices("anna").isEmpty());
        waitUntil("the session end", () -> app.getJWT() == null);
        // This holds only if logout dropped the old token, so that a fresh one is issued.
        assertNotEquals(pushToken, FirebaseMessaging.getInstance().getToken().getResult());
    }

    /**
     * Job 30: the presence socket of an open contact screen tells it the colleague's presence and
     * status message, then the phone state of the colleague's call as it starts and ends.
     */
    @Test
    public void presenceSocketUpdatesTheContactScreen() throws Exception {
        signIn("anna");
        // Only the first result of the search is taken, so the seeded contacts must put Bruno
        // first for this query.
        it.brivario.meet.model.Contact bruno = it.brivario.meet.api.ServiceFactory.createContactService()
                .get("internal", 1, 50, "Bruno").blockingFirst().getResults().get(0);
        Intent intent = new Intent(app, ContactActivity.class).putExtras(ContactActivity.getBundle(bruno));
        ContactActivity contact = launch(ContactActivity.class, intent);
        android.widget.TextView presence = contact.findViewById(R.id.presence);
        waitUntil("the presence", () -> presence.getText().toString().equals("Away: Back at 3 pm"));

        // The call is begun on the server between two other users, so the screen can learn of it
        // only through the presence socket.
        String call = server.call("bruno", "carla", false);
        waitUntil("the call", () -> contact.findViewById(R.id.audio).getContentDescription().equals("Busy"));
        server.hangUp(call);
        // Going back to "Audio call" shows that the busy state was cleared when the call ended.
        waitUntil("the end of the call", () -> contact.findViewById(R.id.audio).getContentDescription().equals("Audio call"));
    }
}
