/*
 * Exercises MeetingEditActivity under Robolectric against the stub meeting service: one test
 * builds a new meeting through the title field, the date and time dialogs, the duration spinner
 * and the participant picker, the other edits the meeting the server already holds. Results are
 * checked by reading open meetings back from the server with meetings(), not by inspecting the
 * screen. Robolectric only records started intents, so each activity the app starts is launched by
 * the test from nextStartedActivity(), and a picker's result is handed back by hand with
 * receiveResult.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.utility.DateManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

public class MeetingEditActivityTest extends AppTest {

    /**
     * Asks the server for page 1, up to 25 items, of "open" meetings matching search, and blocks
     * until the first emission arrives. The create test filters on the new title. The edit test
     * passes null and expects exactly the one meeting it edited.
     */
    private static List<Invitation> meetings(String search) {
        return ServiceFactory.createMeetingService().get(1, 25, "open", search).blockingFirst().getResults();
    }

    /** The row of the list that shows the text, once the list has laid out its rows. */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView creates child views only when measured and laid out, so without these two
        // calls getChildCount() is 0. The 1000 by 2000 area also limits how many rows exist, so a
        // text whose row falls outside it is not found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The title must match exactly, and the first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_title);
            if (text.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with this message instead of a NullPointerException further
        // on.
        throw new AssertionError("no row " + text);
    }

    /**
     * Job 27: the new-meeting button opens the editor; the title, the start and the length chosen
     * there and a participant picked in MeetingEditParticipantsActivity, kept when the screen is
     * made again, make the meeting on the server, which is then shown.
     */
    @Test
    public void newMeetingIsCreatedOnServer() throws Exception {
        signIn("anna");
        MainActivity main = launchMain();
        main.findViewById(R.id.fab_new_meeting).performClick();
        // The fab click only records the intent; the test builds the editor from it and keeps the
        // controller so it can call recreate() later.
        ActivityController<MeetingEditActivity> editor = Robolectric.buildActivity(MeetingEditActivity.class, nextStartedActivity()).setup();
        MeetingEditActivity edit = editor.get();
        ((EditText) edit.findViewById(R.id.title)).setText("Budget review");
        // Confirming the date opens the time picker, which may appear only after the main looper
        // runs, hence the waitUntil before casting it.
        edit.findViewById(R.id.start_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // Calendar months are zero-based, so JANUARY is 0.
        date.updateDate(2030, Calendar.JANUARY, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the time picker", () -> ShadowTimePickerDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start is shown once the time dialog has closed.
        waitUntil("the start shown", () -> !time.isShowing());
        ((Spinner) edit.findViewById(R.id.duration)).setSelection(1);

        edit.findViewById(R.id.fabEditParticipants).performClick();
        // The same intent is kept so receiveResult can match the request it answers.
        Intent pick = nextStartedActivity();
        MeetingEditParticipantsActivity picker = launch(MeetingEditParticipantsActivity.class, pick);
        RecyclerView contacts = picker.findViewById(R.id.participants_list);
        // Contacts load asynchronously; clicking before any row exists would make row() fail.
        waitUntil("the contacts", () -> picker.participantsAdapter.getItemCount() > 0);
        row(contacts, "Bruno Verdi").performClick();
        picker.findViewById(R.id.fab_save).performClick();
        // Robolectric does not pass results between activities, so the picker's result intent is
        // delivered to the editor here.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("1 participant", ((TextView) edit.findViewById(R.id.participants_quantity)).getText().toString());
        // recreate() destroys and rebuilds the editor as a configuration change would, so the
        // second check proves the participant survives through saved state.
        edit = editor.recreate().get();
        assertEquals("1 participant", ((TextView) edit.findViewById(R.id.participants_quantity)).getText().toString());

        shadowOf(edit).clickMenuItem(R.id.action_save);
        Intent[] shown = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, so it can still be
        // checked once the wait ends.
        waitUntil("the saved meeting", () -> (shown[0] = nextStartedActivity()) != null);
        assertEquals(MeetingActivity.class.getName(), shown[0].getComponent().getClassName());
        Invitation created = meetings("Budget").get(0);
        Calendar start = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the Date compares equal only to exactly
        // 09:30:00.000 in the default zone.
        start.clear();
        start.set(2030, Calendar.JANUARY, 15, 9, 30);
        assertEquals(start.getTime(), DateManager.getDate(created.getStartTime()));
        // Duration index 1 is expected to be 30 minutes, so the end is 30 × 60,000 = 1,800,000 ms
        // after the start.
        assertEquals(start.getTimeInMillis() + 30 * 60_000L, DateManager.getDate(created.getEndTime()).getTime());
        // The picked contact is expected at index 1, after whatever entry the list holds at index
        // 0.
        assertEquals("Bruno Verdi", created.getParticipants().get(1).getTitle());
        // The meetings tab, where the new meeting is, clears the static count of meeting updates.
        ((TabLayout) main.findViewById(R.id.tab_view)).getTabAt(2).select();
    }

    /** Editing keeps the room and the meeting's own times; the picker refuses contacts without video. */
    @Test
    public void editKeepsRoomAndTimesAndPickerNeedsVideo() throws Exception {
        signIn("anna");
        // The meeting the server already holds; its room and times are compared after the save.
        Invitation seeded = meetings(null).get(0);
        // getBundle puts the meeting into the extras, so the editor opens on it instead of a blank
        // one.
        Intent intent = new Intent(app, MeetingEditActivity.class).putExtras(MeetingEditActivity.getBundle(seeded));
        MeetingEditActivity edit = launch(MeetingEditActivity.class, intent);
        assertEquals("Weekly meeting", ((EditText) edit.findViewById(R.id.title)).getText().toString());

        edit.findViewById(R.id.fabEditParticipants).performClick();
        MeetingEditParticipantsActivity picker = launch(MeetingEditParticipantsActivity.class, nextStartedActivity());
        waitUntil("the contacts", () -> picker.participantsAdapter.getItemCount() > 0);
        // Taken before the click so the count can be compared afterwards.
        int selected = picker.selectedAdapter.getItemCount();
        row(picker.findViewById(R.id.participants_list), "Carla Neri").performClick();
        // Carla is already a participant, but without video she is neither added nor removed.
        assertEquals(edit.getString(R.string.msg_no_meeting_video_license),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(selected, picker.selectedAdapter.getItemCount());

        ((EditText) edit.findViewById(R.id.title)).setText("Weekly sales meeting");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Only the start of some activity is awaited; the saved content is checked on the server
        // below.
        waitUntil("the saved meeting", () -> nextStartedActivity() != null);
        List<Invitation> open = meetings(null);
        // Still one open meeting, so saving updated the meeting instead of creating a second.
        assertEquals(1, open.size());
        assertEquals(seeded.getRoomId(), open.get(0).getRoomId());
        assertEquals("Weekly sales meeting", open.get(0).getTitle());
        // Times are compared in whole seconds (milliseconds divided by 1000), so a round trip that
        // drops milliseconds still passes; for example, 1,500 ms and 1,000 ms both give 1.
        assertEquals(DateManager.getDate(seeded.getStartTime()).getTime() / 1000,
                DateManager.getDate(open.get(0).getStartTime()).getTime() / 1000);
        assertEquals(DateManager.getDate(seeded.getEndTime()).getTime() / 1000,
                DateManager.getDate(open.get(0).getEndTime()).getTime() / 1000);
        // Saving an edit also finishes the editor.
        assertTrue(edit.isFinishing());
    }
}
