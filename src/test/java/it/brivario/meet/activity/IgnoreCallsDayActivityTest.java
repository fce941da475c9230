/*
 * Drives the single-day screen for a new WeeklySelector, opened at index 0. It switches modes and
 * checks that the two times persist, then inverts them into an invalid range and checks the error
 * colour, the warning toast and the blocked OK. After that it moves between days, fixes the times
 * and saves. pickTime opens the time dialog through the field's parent and confirms it, and the
 * saved schedule is read back through IgnoreCallsPeriodicStorage.
 */
package it.brivario.meet.activity;

import static it.brivario.meet.activity.IgnoreCallsActivityTest.labelled;
import static it.brivario.meet.activity.IgnoreCallsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.model.WeeklySelector;
import it.brivario.meet.storage.IgnoreCallsPeriodicStorage;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IgnoreCallsDayActivityTest extends AppTest {

    private static void pickTime(View field, int hour, int minute) {
        ((View) field.getParent()).performClick();
        // Assumes the latest dialog is the picker just opened by the parent's click.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the time set", () -> !time.isShowing());
    }

    /**
     * A day of a new schedule keeps its times through the modes; times that don't fit the mode
     * are shown in the error colour with a warning, and the day can't be left or saved until they fit;
     * the days wrap round the week; OK stores the schedule.
     */
    @Test
    public void dayKeepsItsTimesAndRefusesTimesThatDontFit() throws Exception {
        signIn("anna");
        Intent intent = new Intent(app, IgnoreCallsDayActivity.class)
                .putExtras(IgnoreCallsDayActivity.getBundle(0, new WeeklySelector()));
        IgnoreCallsDayActivity day = launch(IgnoreCallsDayActivity.class, intent);
        TextView left = day.findViewById(R.id.val_sx);
        TextView right = day.findViewById(R.id.val_dx);

        day.findViewById(R.id.period).performClick();
        // Period mode shows the two times; going to all-day and back keeps them, and grey marks
        // the range as valid.
        assertEquals("08:30 18:00", left.getText() + " " + right.getText());
        day.findViewById(R.id.all_day).performClick();
        day.findViewById(R.id.period).performClick();
        assertEquals("08:30 18:00", left.getText() + " " + right.getText());
        assertEquals(app.getColor(R.color.textColorGray), left.getCurrentTextColor());

        day.findViewById(R.id.invert).performClick(); // from 18:00 until 08:30
        assertEquals(app.getString(R.string.from), text(day, R.id.txt_sx));
        // The invalid range turns the left time to the error colour and raises a toast; the
        // warning text is searched inside the toast's view.
        assertEquals(app.getColor(R.color.textColorError), left.getCurrentTextColor());
        ArrayList<View> warning = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(warning,
                app.getString(R.string.error_message_check_dates), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, warning.size());
        labelled(day, android.R.string.ok).performClick();
        // The sleep and the idle give any posted finish time to run before the check that the
        // screen stayed open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(day.isFinishing());
        // The next-day press is refused while the range is invalid, so the screen still shows
        // Monday.
        labelled(day, R.string.label_next_day).performClick();
        assertEquals("Monday", text(day, R.id.day_txt));

        // Picking 12:00 and 14:00 makes the range valid again, and the colour returns to grey.
        pickTime(left, 12, 0);
        pickTime(right, 14, 0);
        assertEquals(app.getColor(R.color.textColorGray), right.getCurrentTextColor());
        // With the range valid, previous moves from Monday back across the week's edge to Sunday.
        labelled(day, R.string.label_previous_day).performClick();
        assertEquals("Sunday", text(day, R.id.day_txt));

        labelled(day, android.R.string.ok).performClick();
        waitUntil("the schedule saved", day::isFinishing);
        // Reads back the file that OK wrote and checks that Monday holds the picked times.
        WeeklySelector saved = IgnoreCallsPeriodicStorage.load(app);
        assertEquals("from_until 12:00 14:00", saved.getMonMode() + " " + saved.getMonF() + " " + saved.getMonU());
    }
}
