/*
 * Opens the main screen's history page for Anna and checks what taps on a row, its dialog and its
 * avatar start. historyOfAnna grants the permissions, waits for a given row count and lays the
 * list out so view holders exist. nextStarted polls the app's queue of started intents and returns
 * the first. The conference test first creates a room on the stub server, so the history holds
 * three rows, the meeting first.
 */
package it.brivario.meet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

public class HistoryFragmentTest extends AppTest {

    /** Opens anna's main screen on the history page and waits for the rows of the server. */
    private RecyclerView historyOfAnna(int rows) throws Exception {
        // Granted before launch, so the main screen starts with all five held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        signIn("anna");
        MainActivity main = launchMain();
        // The history fragment is found by type among the main screen's fragments; get() throws if
        // it is absent.
        RecyclerView list = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryFragment).findFirst().get().requireView().findViewById(R.id.list);
        // Waits for the expected count: 2 calls, or 3 once a meeting was created.
        waitUntil("the history from the server", () -> list.getAdapter().getItemCount() == rows);
        // Without a layout the list binds no rows, and findViewHolderForAdapterPosition would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static Intent nextStarted(String what) {
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled.
        waitUntil(what, () -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Job 10: the calls of the server are listed; a row's dialog redials the call, and the avatar
     * opens the contact fetched from the server.
     */
    @Test
    public void historyRowRedialsAndAvatarOpensTheContact() throws Exception {
        RecyclerView list = historyOfAnna(2);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Bruno Verdi", ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());

        row.itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bruno Verdi", shadowOf(dialog).getTitle().toString());
        // The positive button redials; the started screen is compared by class name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("it.brivario.meet.activity.OutcomingAudioCallActivity",
                nextStarted("the call screen").getComponent().getClassName());

        row.itemView.findViewById(R.id.item_icon).performClick();
        Intent contact = nextStarted("the contact screen");
        assertEquals("it.brivario.meet.activity.ContactActivity", contact.getComponent().getClassName());
        // The contact extra is wrapped with Parceler; 202 is Bruno's extension as the server has
        // it.
        Contact bruno = Parcels.unwrap(contact.getParcelableExtra("contact"));
        assertEquals("202", bruno.getExtension());
    }

    /** A meeting's row: Join opens the room's page of the invitation, Details the meeting. */
    @Test
    public void conferenceRowJoinsTheRoomAndShowsDetails() throws Exception {
        signIn("anna");
        String room = ServiceFactory.createMeetingService().get(1, 25, "open", null).blockingFirst()
                .getResults().get(0).getRoomId();
        // Creating the room through the conference service with Anna's token adds the meeting row
        // to her history.
        ServiceFactory.createConferenceService(StubServer.URL, app.getJWT()).sendAction(room, "create").blockingFirst();
        RecyclerView list = historyOfAnna(3);
        // The new meeting row is first in the list.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        row.itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Weekly meeting", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent join = nextStarted("the room");
        assertEquals("it.brivario.meet.activity.BbbViewActivity", join.getComponent().getClassName());
        // The room page URL is the stub server URL, then /room/, the room id and a trailing slash.
        assertEquals(StubServer.URL + "/room/" + room + "/", join.getStringExtra("url"));

        row.itemView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent details = nextStarted("the meeting");
        assertEquals("it.brivario.meet.activity.MeetingActivity", details.getComponent().getClassName());
        assertNotNull(details.getExtras());
    }
}
