/*
 * Robolectric tests of MeetingActivity and the screens it opens, checked against the stub server
 * through the ServiceFactory services. Those services act as the user last passed to signIn, so
 * each test signs in before it creates or reads a meeting. The meeting to show comes either from
 * the meeting helper, which creates one relative to now, or from seeded, which takes the first
 * open meeting on the server. open puts MeetingActivity.getBundle of that meeting into an intent
 * and launches it. The tests then click views and compare the screen, the started intents and the
 * server state.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.App;
import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.History;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Participant;
import it.brivario.meet.utility.DateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MeetingActivityTest extends AppTest {

    /** A meeting of the signed-in user on the server, from minutesFromNow for an hour. */
    private static Invitation meeting(String title, int minutesFromNow) throws Exception {
        Invitation invitation = new Invitation();
        invitation.setTitle(title);
        // Worked example: minutesFromNow of -1 starts the meeting 60,000 ms ago and ends it
        // 3,540,000 ms from now, so it is running, while -1440 ends it 23 hours ago.
        long start = System.currentTimeMillis() + minutesFromNow * 60_000L;
        invitation.setStartTime(DateManager.getIso(new Date(start)));
        invitation.setEndTime(DateManager.getIso(new Date(start + 3_600_000L)));
        invitation.setParticipants(new ArrayList<>());
        // Returns the server's copy of the new meeting, which carries the room id and URLs the
        // tests read later.
        return ServiceFactory.createMeetingService().create(invitation).execute().body();
    }

    private static Invitation seeded() {
        // Page 1 of 25 open meetings, taking the first result, so at least one must exist on the
        // server.
        return ServiceFactory.createMeetingService().get(1, 25, "open", null).blockingFirst().getResults().get(0);
    }

    private MeetingActivity open(Invitation invitation) {
        Intent intent = new Intent(app, MeetingActivity.class).putExtras(MeetingActivity.getBundle(invitation));
        return launch(MeetingActivity.class, intent);
    }

    /** Job 26: joining a started meeting creates the room on the server and opens its page in the web view. */
    @Test
    public void joinCreatesRoomAndOpensMeetingPage() throws Exception {
        signIn("anna");
        // Started a minute ago, so the enter button is shown.
        Invitation invitation = meeting("Stand-up", -1);
        MeetingActivity activity = open(invitation);
        View enter = activity.findViewById(R.id.activity_meeting_fab_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent[] started = new Intent[1];
        waitUntil("the meeting screen", () -> (started[0] = nextStartedActivity()) != null);
        assertEquals(BbbViewActivity.class.getName(), started[0].getComponent().getClassName());
        // Joining adds a conference entry to the history, first in the list and with this
        // meeting's room id.
        List<History> history = ServiceFactory.createHistoryService().get(1, 40).blockingFirst().getResults();
        assertEquals("conference", history.get(0).getType());
        assertEquals(invitation.getRoomId(), history.get(0).getRoomId());

        // The started intent is built into a real BbbViewActivity, which loads the user URL.
        // App.getMode reads 2 while that page is open and 0 again once it is destroyed.
        ActivityController<BbbViewActivity> page = Robolectric.buildActivity(BbbViewActivity.class, started[0]).setup();
        assertEquals(invitation.getUrlUser(), shadowOf(page.get().webView).getLastLoadedUrl());
        assertEquals(2, App.getMode());
        page.destroy();
        assertEquals(0, App.getMode());
    }

    /** The owner terminates a meeting (after confirming) and opens it again; the server follows. */
    @Test
    public void ownerClosesAndReopensMeeting() throws Exception {
        signIn("anna");
        MeetingActivity activity = open(seeded());
        View terminate = activity.findViewById(R.id.activity_meeting_terminate);
        View reopen = activity.findViewById(R.id.activity_meeting_open);
        assertEquals(View.VISIBLE, terminate.getVisibility());
        assertEquals(View.GONE, reopen.getVisibility());
        terminate.performClick();
        // Terminating waits for the positive button of a confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the meeting closed", () -> reopen.getVisibility() == View.VISIBLE);
        // The server's own copy is read again by room id, so the check covers the server as well
        // as the view.
        assertTrue(ServiceFactory.createMeetingService().get(activity.invitation.getRoomId()).blockingFirst().getClosed());
        assertEquals(View.GONE, terminate.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_meeting_terminated_text).getVisibility());

        reopen.performClick();
        waitUntil("the meeting open", () -> terminate.getVisibility() == View.VISIBLE);
        assertFalse(ServiceFactory.createMeetingService().get(activity.invitation.getRoomId()).blockingFirst().getClosed());
    }

    /** What a meeting shows by its state, and who may change it. */
    @Test
    public void stateDecidesEnterWaitAndEditing() throws Exception {
        // For this user the seeded meeting has not started and they do not own it.
        signIn("bruno");
        // Not started yet: the wait button counts down; a participant neither closes nor edits it.
        MeetingActivity waiting = open(seeded());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.activity_meeting_fab_wait).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.activity_meeting_fab_enter).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.activity_meeting_terminate).getVisibility());
        // The seeded meeting lasts one hour, shown as "1 h 00 min".
        assertEquals("1 h 00 min", ((TextView) waiting.findViewById(R.id.activity_meeting_duration_text)).getText().toString());
        shadowOf(waiting).clickMenuItem(R.id.menu_edit);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(waiting.getString(R.string.editing_no_owner), shadowOf(refused).getMessage().toString());

        // Ended: no enter, no wait, the terminated text.
        signIn("anna");
        Invitation ended = meeting("Yesterday", -24 * 60);
        MeetingActivity expired = open(ended);
        assertEquals(View.GONE, expired.findViewById(R.id.activity_meeting_fab_enter).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.activity_meeting_fab_wait).getVisibility());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.activity_meeting_terminated_text).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.activity_meeting_terminate).getVisibility());
    }

    /** Job 26: the participants strip shows each participant whole, avatar and name, in one row. */
    @Test
    public void participantsStripShowsWholeCellsInOneRow() throws Exception {
        signIn("anna");
        assertStripShowsWholeCells(open(seeded()).findViewById(R.id.recycler_view), 3);
    }

    /** A recording opens its page, a participant the contact; a copy leaves the user out and makes nobody owner. */
    @Test
    public void recordingAndCopy() throws Exception {
        signIn("anna");
        Invitation invitation = seeded();
        MeetingActivity activity = open(invitation);
        RecyclerView recordings = activity.findViewById(R.id.activity_meeting_recordings);
        // A RecyclerView creates no view holders until it is measured and laid out, and without
        // this findViewHolderForAdapterPosition returns null.
        recordings.measure(0, 0);
        recordings.layout(0, 0, 1000, 1000);
        recordings.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent recording = nextStartedActivity();
        assertEquals(MeetingRecordingActivity.class.getName(), recording.getComponent().getClassName());
        // The recording page must load the first recording's presentation URL.
        String presentation = invitation.getRecordings().get(0).getPresentationUrl();
        ActivityController<MeetingRecordingActivity> page = Robolectric.buildActivity(MeetingRecordingActivity.class, recording).setup();
        assertEquals(presentation, shadowOf(page.get().webView).getLastLoadedUrl());
        page.destroy();

        RecyclerView participants = activity.findViewById(R.id.recycler_view);
        participants.measure(0, 0);
        participants.layout(0, 0, 1000, 1000);
        // Clearing the queue first means the next started intent is the one caused by the
        // participant click.
        while (nextStartedActivity() != null) {
            // The web view's permission requests.
        }
        participants.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent[] contact = new Intent[1];
        waitUntil("the participant's contact", () -> (contact[0] = nextStartedActivity()) != null);
        assertEquals(ContactActivity.class.getName(), contact[0].getComponent().getClassName());

        // The copy opens MeetingEditActivity with no room id, so saving it makes a new meeting. It
        // keeps the title and two participants, none of them owner and none the current user.
        shadowOf(activity).clickMenuItem(R.id.menu_copy);
        Intent copy = nextStartedActivity();
        assertEquals(MeetingEditActivity.class.getName(), copy.getComponent().getClassName());
        Invitation copied = Parcels.unwrap(copy.getParcelableExtra("meeting"));
        assertEquals(null, copied.getRoomId());
        assertEquals(invitation.getTitle(), copied.getTitle());
        assertEquals(2, copied.getParticipants().size());
        for (Participant participant : copied.getParticipants()) {
            assertFalse(participant.isOwner());
            assertFalse(app.getCurrentUser().getContactId().equals(participant.getId()));
        }
    }
}
