/*
 * Opens meeting share links in SharedMeetingActivity through VIEW intents and checks which user
 * the screen settles on and where it leads. openLink builds the intent, and waitForMeeting blocks
 * until the scroll view is visible, which the tests take as the meeting having loaded. Activities
 * started afterwards are read one at a time from the application's queue of started intents.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.utility.DateManager;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SharedMeetingActivityTest extends AppTest {

    private SharedMeetingActivity openLink(String url) {
        // The explicit class sends the link to this activity instead of letting it be resolved.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, SharedMeetingActivity.class);
        return launch(SharedMeetingActivity.class, intent);
    }

    private static void waitForMeeting(SharedMeetingActivity shared) {
        waitUntil("the shared meeting", () -> shared.scrollView.getVisibility() == View.VISIBLE);
    }

    /**
     * Job 28: a shared link opened with nobody signed in signs in as the guest of the string
     * resources, shows the meeting and joins it, and leaves no session behind.
     */
    @Test
    public void guestOpensLinkAndJoins() throws Exception {
        // Anna is signed in only to create the meeting; her user and token are cleared before the
        // link is opened.
        signIn("anna");
        Invitation started = new Invitation();
        started.setTitle("Open day");
        // Start one minute ago and end an hour ahead, so the meeting is under way when the guest
        // opens it.
        started.setStartTime(DateManager.getIso(new Date(System.currentTimeMillis() - 60_000L)));
        started.setEndTime(DateManager.getIso(new Date(System.currentTimeMillis() + 3_600_000L)));
        started.setParticipants(new ArrayList<>());
        // Runs the create call synchronously; the returned invitation carries the guest and user
        // URLs used below.
        Invitation invitation = ServiceFactory.createMeetingService().create(started).execute().body();
        app.saveUser(null);
        app.saveJWT(null);

        SharedMeetingActivity shared = openLink(invitation.getUrlGuest());
        waitForMeeting(shared);
        assertEquals("Open day", ((TextView) shared.findViewById(R.id.activity_meeting_title)).getText().toString());
        assertEquals("Guest", shared.user.getFullName());
        // The guest shown on screen is not saved as the app's current user.
        assertNull(app.getCurrentUser());

        shared.findViewById(R.id.activity_meeting_fab_enter).performClick();
        Intent[] page = new Intent[1];
        // The lambda cannot assign a local, so each polled intent goes into the one-slot array.
        waitUntil("the meeting page", () -> (page[0] = nextStartedActivity()) != null);
        assertEquals(BbbViewActivity.class.getName(), page[0].getComponent().getClassName());
        // The captured intent is used to build the meeting page, whose web view reveals the URL it
        // loaded.
        ActivityController<BbbViewActivity> meeting = Robolectric.buildActivity(BbbViewActivity.class, page[0]).setup();
        // The guest is sent to the user URL of the invitation, not back to the guest one.
        assertEquals(invitation.getUrlUser(), shadowOf(meeting.get().webView).getLastLoadedUrl());
        // Drains every other started activity; a null component is mapped to null so it cannot
        // match the sign-in class.
        for (Intent next = nextStartedActivity(); next != null; next = nextStartedActivity()) {
            assertNotEquals("no sign-in screen", LoginActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        meeting.destroy();
    }

    /** A signed-in user opens the link with the own session: the owner may terminate the meeting. */
    @Test
    public void signedInOwnerOpensLink() throws Exception {
        signIn("anna");
        // The first open meeting on the first page of 25 is taken, and Anna, the signed-in user,
        // owns it.
        Invitation seeded = ServiceFactory.createMeetingService().get(1, 25, "open", null).blockingFirst().getResults().get(0);
        SharedMeetingActivity shared = openLink(seeded.getUrlGuest());
        waitForMeeting(shared);
        assertEquals("Anna Rossi", shared.user.getFullName());
        assertEquals(View.VISIBLE, shared.findViewById(R.id.activity_meeting_terminate).getVisibility());
    }

    /** A link without a valid meeting id is refused with a message. */
    @Test
    public void invalidLinkIsRefused() {
        openLink("https://localhost/meet/?meetingID=NOT-A-ROOM");
        // With an invalid room the first activity started is the alert, whose message is read from
        // its extra.
        Intent alert = nextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.warning_meeting_link_invalid), alert.getStringExtra("dialog_message"));
    }
}
