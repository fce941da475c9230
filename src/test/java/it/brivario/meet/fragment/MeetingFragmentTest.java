/*
 * Robolectric tests of the meetings tab of MainActivity, run against the stub server after signing
 * a user in. Each test launches the main screen, then calls meetingList to wait until the adapter
 * holds the expected number of rows and to force a layout, so that row views exist before text or
 * getChildAt reads them. Extra meetings are created, and one is closed, through the ServiceFactory
 * services, so the list shows the server's state. CalendarProvider is registered under the
 * calendar authority in the calendar test only. It records what the app inserts, so the test can
 * check the event that was added.
 */
package it.brivario.meet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import it.brivario.meet.AppTest;
import it.brivario.meet.TestProvider;
import it.brivario.meet.R;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.AuthRequest;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.utility.DateManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class MeetingFragmentTest extends AppTest {

    /** The calendar app's provider as far as CalendarManager uses it: one calendar of the user, and the events added. */
    public static class CalendarProvider extends TestProvider {
        /**
         * Every ContentValues passed to insert, in call order. The calendar test reads it
         * directly, and query matches titles against it.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection. Each addRow below must supply exactly that
            // many values in that order, or MatrixCursor rejects the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a calendars query gets the single calendar row: id 1, the account name and
            // owner access. This id is the CALENDAR_ID that the calendar test expects on the
            // inserted event.
            if (uri.getPathSegments().get(0).equals("calendars")) {
                cursor.addRow(new Object[]{1, "anna@example.com", CalendarContract.Calendars.CAL_ACCESS_OWNER});
            }
            for (ContentValues event : events) {
                // An instance search ends with the title searched for.
                if (event.getAsString(CalendarContract.Events.TITLE).equals(uri.getLastPathSegment())) {
                    // One fixed four-value row for each recorded event whose title matches, so the
                    // caller's projection must have four columns.
                    cursor.addRow(new Object[]{1, 0, 0, 1});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The id is the 1-based count after adding: the first insert returns the given URI
            // with /1 appended.
            return ContentUris.withAppendedId(uri, events.size());
        }
    }

    /**
     * Waits until the adapter reports exactly rows items, then measures and lays out at 1000 by
     * 3000. Without that layout, findViewHolderForAdapterPosition and getChildAt would find no row
     * views. With rows 0 it waits for an empty list.
     */
    private static RecyclerView meetingList(MainActivity main, int rows) {
        RecyclerView list = main.findViewById(R.id.meeting_list);
        waitUntil(rows + " meetings", () -> list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads the text of one view in a laid-out row. A row with no view holder makes this throw
        // rather than return.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Job 25: the meetings tab lists the user's meetings from the server; a row opens the meeting. */
    @Test
    public void listsMeetingsAndOpensOne() throws Exception {
        // Anna's seeded data gives one meeting. Its row shows the title, the owner, three
        // participants and a nested list with one recording.
        signIn("anna");
        MainActivity main = launchMain();
        RecyclerView list = meetingList(main, 1);
        assertEquals("Weekly meeting", text(list, 0, R.id.item_title));
        assertEquals("Anna Rossi", text(list, 0, R.id.item_owner));
        assertEquals("3", text(list, 0, R.id.item_number_participants));
        assertEquals(1, ((RecyclerView) list.getChildAt(0).findViewById(R.id.item_recording_list)).getAdapter().getItemCount());

        // A meeting with an image loads it into the avatar in place of the letters.
        ReflectionHelpers.setField(((List<?>) ReflectionHelpers.getField(list.getAdapter(), "mItems")).get(0), "image", "file:///meeting.png");
        // The row is rebound after the image field is set. The second layout runs that bind, and
        // idling the main looper lets work posted there finish before the drawable is checked.
        list.getAdapter().notifyItemChanged(0);
        list.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_avatar_image)).getDrawable());

        // Clicking the row starts MeetingActivity, with the invitation wrapped by Parceler under
        // the "meeting" extra.
        list.getChildAt(0).performClick();
        Intent opened = nextStartedActivity();
        assertEquals("it.brivario.meet.activity.MeetingActivity", opened.getComponent().getClassName());
        Invitation invitation = Parcels.unwrap(opened.getParcelableExtra("meeting"));
        assertEquals("Weekly meeting", invitation.getTitle());
    }

    /** Search and the recordings filter ask the server; closed meetings offer no share nor calendar. */
    @Test
    public void searchFilterAndClosedRows() throws Exception {
        signIn("anna");
        // A second meeting that starts now and lasts one hour (3_600_000 ms) and has no
        // participants. It lifts Anna's list to two rows.
        Invitation budget = new Invitation();
        budget.setTitle("Budget");
        budget.setStartTime(DateManager.getIso(new Date()));
        budget.setEndTime(DateManager.getIso(new Date(System.currentTimeMillis() + 3_600_000L)));
        budget.setParticipants(new ArrayList<>());
        ServiceFactory.createMeetingService().create(budget).execute();
        MainActivity main = launchMain();
        meetingList(main, 2);
        ((TabLayout) main.findViewById(R.id.tab_view)).getTabAt(2).select();

        // The search icon shows a search box in the action bar's custom view. Waiting 500 ms after
        // typing lets the delayed search run, and it leaves only "Budget".
        shadowOf(main).clickMenuItem(R.id.search_icon);
        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.search_box)).setText("budg");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Budget", text(meetingList(main, 1), 0, R.id.item_title));

        // Takes the room of the first meeting the server returns for the "rec" filter (page 1, 25
        // per page) and closes it. After that, the recordings filter shows no row and the
        // no-recordings text.
        String room = ServiceFactory.createMeetingService().get(1, 25, "rec", null).blockingFirst().getResults().get(0).getRoomId();
        ServiceFactory.createMeetingService().sendAction(room, "close").blockingFirst();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        meetingList(main, 0);
        TextView none = main.findViewById(R.id.no_items);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(main.getString(R.string.fragment_meeting_no_recordings), none.getText().toString());

        ((EditText) main.getSupportActionBar().getCustomView().findViewById(R.id.search_box)).setText("");
        // Once the search is cleared and the wait has passed, one row remains: the closed "Weekly
        // meeting", which hides both the share-link and the calendar buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = meetingList(main, 1);
        assertEquals("Weekly meeting", text(list, 0, R.id.item_title));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_share_link).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_share_calendar).getVisibility());
    }

    /** A meeting push from the server reloads the list and counts on the tab until it is shown. */
    @Test
    public void meetingPushReloadsListAndBadgesTab() throws Exception {
        // Bruno's own meeting list starts with one row.
        signIn("bruno");
        MainActivity main = launchMain();
        meetingList(main, 1);
        // Showing the meetings once clears the count that earlier screens of the process left.
        TabLayout tabs = main.findViewById(R.id.tab_view);
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        // Waits until the stub server has a device for Bruno, so the invitation below is sent only
        // after his device is known.
        waitUntil("bruno's device", () -> !server.devices("bruno").isEmpty());
        // The participants of Bruno's seeded open meeting. subList(1, 2) picks only the one at
        // index 1, and it is copied because subList is a view.
        Invitation seeded = ServiceFactory.createMeetingService().get(1, 25, "open", null).blockingFirst().getResults().get(0);

        // Anna, on her own session, invites Bruno.
        AuthRequest anna = new AuthRequest();
        anna.setUsername("anna");
        anna.setPassword("anna");
        // Logs Anna in separately. Her token is used only for the create call, so the app itself
        // stays signed in as Bruno.
        String token = ServiceFactory.createLoginService().login(anna, "default").execute().body().getToken();
        Invitation invitation = new Invitation();
        invitation.setTitle("Budget");
        invitation.setStartTime(DateManager.getIso(new Date()));
        invitation.setEndTime(DateManager.getIso(new Date(System.currentTimeMillis() + 3_600_000L)));
        invitation.setParticipants(new ArrayList<>(seeded.getParticipants().subList(1, 2)));
        ServiceFactory.createMeetingService(StubServer.URL, token).create(invitation).execute();
        ServiceFactory.reset();

        // Reaching two rows shows that the push reloaded the list.
        meetingList(main, 2);
        // The counter in the meetings tab's custom view is visible until that tab is selected, and
        // then it is gone.
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.counter);
        assertEquals(View.VISIBLE, badge.getVisibility());
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** A row shares the guest link, shows the participants and adds the meeting to the user's calendar. */
    @Test
    public void shareParticipantsAndCalendar() throws Exception {
        // Registers CalendarProvider under CalendarContract.AUTHORITY, so the app's calendar
        // queries and inserts in this test reach it. The permissions are granted before the action
        // is clicked.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        signIn("anna");
        MainActivity main = launchMain();
        View row = meetingList(main, 1).getChildAt(0);
        Invitation invitation = ServiceFactory.createMeetingService().get(1, 25, "open", null).blockingFirst().getResults().get(0);

        row.findViewById(R.id.item_share_link).performClick();
        // Share opens a chooser, and the wrapped send intent under EXTRA_INTENT carries the guest
        // URL in its text.
        Intent chooser = nextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(invitation.getUrlGuest()));

        // The participants count opens ParticipantsDialog with all three participants.
        row.findViewById(R.id.item_number_participants).performClick();
        Intent participants = nextStartedActivity();
        assertEquals("it.brivario.meet.activity.ParticipantsDialog", participants.getComponent().getClassName());
        assertEquals(3, ((List<?>) Parcels.unwrap(participants.getParcelableExtra("participants"))).size());

        row.findViewById(R.id.item_share_calendar).performClick();
        // Picks the first item of the dialog. The provider offers a single calendar, so the event
        // is inserted into calendar 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, calendar.events.size());
        assertEquals("Weekly meeting", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        // DTSTART is the server start time parsed by DateManager, in milliseconds.
        assertEquals(DateManager.getDate(invitation.getStartTime()).getTime(),
                (long) calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(1, (long) calendar.events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
    }
}
