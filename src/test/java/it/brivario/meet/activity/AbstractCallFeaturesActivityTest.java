/*
 * Checks the path from a contact screen to an outgoing call, and the guards that refuse a call
 * before it starts. The first test follows one call to "connected" and reads its state from the
 * call screen, the call service, the application mode and the ongoing notification. The second
 * calls startCallActivity repeatedly on one contact screen, changing one condition each time and
 * checking the toast or dialog it causes. It then restores that condition, so each later check
 * sees only its own cause.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import it.brivario.meet.App;
import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.model.Contact;
import it.brivario.meet.service.CallService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AbstractCallFeaturesActivityTest extends CallTestBase {

    /**
     * The contact travels to the screen in the extras that getBundle builds.
     */
    private ContactActivity contactScreen(Contact contact) {
        return launch(ContactActivity.class, new Intent(app, ContactActivity.class).putExtras(ContactActivity.getBundle(contact)));
    }

    /** Job 14: the audio call button of a contact opens the call screen, which reaches "connected". */
    @Test
    public void audioCallFromAContactConnects() throws Exception {
        signInForCalls("anna");
        contactScreen(contact("Bruno Verdi")).findViewById(R.id.audio).performClick();

        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        assertEquals("Bruno Verdi", ((TextView) call.findViewById(R.id.activity_call_main_title)).getText().toString());
        // The timer shows and hold is enabled once the call is connected, which is the point the
        // test has waited for.
        assertEquals(View.VISIBLE, call.findViewById(R.id.timer_view).getVisibility());
        assertTrue(call.findViewById(R.id.activity_call_main_utility_hold).isEnabled());
        assertTrue(callService.isActiveCall(call.currentCall.getSipId()));
        // The static CallService.call is checked as well, so the extension must be set at service
        // level, not only in the screen.
        assertEquals("202", CallService.call.getExtension());
        // Mode 1 is the value set while a call runs; the next test sets it by hand to fake a
        // running call.
        assertEquals(1, App.getMode());
        // The ongoing-call notification is fetched by its fixed id and must carry the callee's
        // name as its title.
        Notification ongoing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(666666);
        assertEquals("Bruno Verdi", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The checks before a call: another call, the network, a guest, oneself, the user's rights. */
    @Test
    public void callsThatMayNotStartAreRefused() throws Exception {
        signInForCalls("carla");
        ContactActivity screen = contactScreen(contact("Bruno Verdi"));
        Contact anna = contact("Anna Rossi");

        // Mode 1 fakes a call already running, and mode 0 is restored right after so the later
        // checks are not refused as busy.
        App.setMode(1);
        screen.startCallActivity(anna.toParticipant(), false);
        assertTrue(toasts().contains(app.getString(R.string.error_calling_busy)));
        App.setMode(0);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the screen sees no connection; the saved network info is put back
        // after the check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.startCallActivity(anna.toParticipant(), false);
        assertTrue(toasts().contains(app.getString(R.string.network_error)));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The same callee, requested as a video call, is refused with the video error.
        screen.startCallActivity(anna.toParticipant(), true);
        assertTrue(toasts().contains(app.getString(R.string.error_calling_video)));

        // A contact that carries the signed-in user's own contact id stands for the user, so
        // calling it is refused.
        Contact carla = new Contact();
        carla.setId(app.getCurrentUser().getContactId());
        carla.setExtension("203");
        screen.startCallActivity(carla.toParticipant(), false);
        assertTrue(toasts().contains(app.getString(R.string.error_calling_myself)));

        // Signed in as a guest, the call needs an account: a dialog asks for one, and no activity
        // is started.
        signIn("guest");
        screen.startCallActivity(anna.toParticipant(), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.alert_need_account), shadowOf(dialog).getTitle().toString());
        assertNull(nextStartedActivity());
    }
}
