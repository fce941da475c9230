/*
 * Tests the ignore-calls settings and App.mustIgnoreCalls, which decides from preferences and a
 * stored weekly schedule, against a controlled clock. The clock is moved by swapping the default
 * time zone rather than the system time. The @After hook puts the saved zone back so later tests
 * see the real one. One test walks the settings screen through all three modes; the other writes a
 * schedule straight to the file and probes chosen days and hours.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.model.WeeklySelector;
import it.brivario.meet.utility.DateManager;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class IgnoreCallsActivityTest extends AppTest {

    /**
     * Captured when the test instance is built, before any setClock call replaces the default.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * Puts the device's clock on the given day of the week (Calendar.SUNDAY...) and time, by a
     * time zone whose offset takes the present there.
     */
    private static void setClock(int dayOfWeek, int hour, int minute) {
        // Works in UTC milliseconds: today is midnight UTC of now, and the offset moves local time
        // onto the wanted weekday this week or the next, today included. For example, with now
        // Tuesday 15:00 UTC and wanted Wednesday 10:00: floorMod(4 - 3, 7) gives 1 day, plus 10 h,
        // so wanted is Wednesday 10:00 UTC. The offset is wanted - now = +19 h, and local time
        // reads Wednesday 10:00. Offsets reach almost a week, far beyond real zones, but still fit
        // in an int.
        long day = 86_400_000L;
        long now = System.currentTimeMillis();
        long today = now - Math.floorMod(now, day);
        int todayOfWeek = (int) ((today / day + 4) % 7) + 1; // 1 January 1970 was a Thursday
        long wanted = today + Math.floorMod(dayOfWeek - todayOfWeek, 7) * day + (hour * 60L + minute) * 60_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - now), "clock"));
    }

    /** Stores the weekly schedule, as IgnoreCallsDayActivity does on OK. */
    private void saveSchedule(WeeklySelector schedule) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file of that name.
        try (FileOutputStream out = app.openFileOutput("ignore_calls_periodic.json", 0)) {
            out.write(new Gson().toJson(schedule).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The view labelled so, by text or description (the day's buttons have no id). */
    static View labelled(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws if no view carries the label; when several do, the first one found is used.
        return found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Job 32: from the settings, calls are ignored until turned off, then until a date picked in
     * the dialogs, then every Wednesday, set on the day's own screen and shown in the week.
     */
    @Test
    public void ignoreCallsUntilOffUntilADateAndWeekly() throws Exception {
        signIn("anna");
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.ignore_calls).performClick();
        Intent started = nextStartedActivity();
        assertEquals(IgnoreCallsActivity.class.getName(), started.getComponent().getClassName());
        IgnoreCallsActivity ignore = launch(IgnoreCallsActivity.class, started);
        // A fresh sign-in starts with calls let through.
        assertFalse(app.mustIgnoreCalls());

        ignore.findViewById(R.id.until_deactivated_switch).performClick();
        assertTrue(app.mustIgnoreCalls());

        ignore.findViewById(R.id.until_switch).performClick();
        waitUntil("the date dialog", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set to tomorrow so the deadline lies ahead and the mode counts as active.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the time dialog", () -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the time saved", () -> !time.isShowing());
        // Turning on the until-date mode cleared the until-deactivated preference; the default
        // true means a missing key would also fail the check.
        assertFalse(app.getPreference("ignore_calls_until_deactivated", true));
        // The expected deadline is tomorrow at 09:30 with seconds and milliseconds zeroed, because
        // the dialogs set nothing finer than minutes.
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTime(), app.getIgnoreCallsDate());
        assertEquals(DateManager.getDayHour(tomorrow.getTime(), app.getLanguage()), text(ignore, R.id.until_date_txt));
        assertTrue(app.mustIgnoreCalls());

        ignore.findViewById(R.id.periodic_switch).performClick();
        // In the same way, turning on the weekly mode clears the until-date preference.
        assertFalse(app.getPreference("ignore_calls_until", true));
        ((View) ignore.findViewById(R.id.day2_icon).getParent()).performClick();
        Intent dayIntent = shadowOf(ignore).getNextStartedActivityForResult().intent;
        IgnoreCallsDayActivity wednesday = launch(IgnoreCallsDayActivity.class, dayIntent);
        assertEquals("Wednesday", text(wednesday, R.id.day_txt));
        wednesday.findViewById(R.id.all_day).performClick();
        labelled(wednesday, android.R.string.ok).performClick();
        waitUntil("the schedule saved", wednesday::isFinishing);
        // The day screen's OK result is delivered by hand so the week row redraws.
        shadowOf(ignore).receiveResult(dayIntent, Activity.RESULT_OK, null);
        waitUntil("the week redrawn", () -> text(ignore, R.id.day2_val1).equals(app.getString(R.string.every_day)));

        // Only Wednesday is all-day, so the same hour on Thursday lets calls through.
        setClock(Calendar.WEDNESDAY, 10, 0);
        assertTrue(app.mustIgnoreCalls());
        setClock(Calendar.THURSDAY, 10, 0);
        assertFalse(app.mustIgnoreCalls());
    }

    /**
     * App.mustIgnoreCalls on the weekly schedule: the day is Calendar's (Sunday first), "from_until"
     * ignores between the two times, "until_from" before and after them, a disabled time counts
     * for nothing, "day" ignores all of it, "inactive" none; a date that has passed lets calls
     * through whatever the week says.
     */
    @Test
    public void mustIgnoreCallsFollowsTheModeOfTheDay() throws Exception {
        WeeklySelector week = new WeeklySelector();
        week.setMonMode(WeeklySelector.FROM_UNTIL);
        week.setMonF("12:00");
        week.setMonU("14:00");
        week.setTueMode(WeeklySelector.UNTIL_FROM);
        week.setWedMode(WeeklySelector.DAY);
        week.setSunMode(WeeklySelector.UNTIL_FROM);
        week.setSunUe(false);
        saveSchedule(week);
        app.savePreference("ignore_calls_periodic", true);
        // The until-date time is set a minute in the past but its mode stays off until the last
        // step.
        app.savePreference("ignore_calls_until_time", DateManager.getIso(new Date(System.currentTimeMillis() - 60_000)));

        // Monday 13 lies between 12:00 and 14:00. Tuesday keeps a new schedule's times, so under
        // until_from hours 7 and 19 are ignored while 12 goes through. Sunday, with one time
        // disabled, ignores 19 but not 7. Thursday has no mode set, so its 12 goes through.
        int[][] ignored = {{Calendar.MONDAY, 13}, {Calendar.TUESDAY, 7}, {Calendar.TUESDAY, 19},
            {Calendar.WEDNESDAY, 12}, {Calendar.SUNDAY, 19}};
        int[][] through = {{Calendar.MONDAY, 11}, {Calendar.MONDAY, 15}, {Calendar.TUESDAY, 12},
            {Calendar.THURSDAY, 12}, {Calendar.SUNDAY, 7}};
        for (int[] at : ignored) {
            setClock(at[0], at[1], 0);
            assertTrue("day " + at[0] + " at " + at[1], app.mustIgnoreCalls());
        }
        for (int[] at : through) {
            setClock(at[0], at[1], 0);
            assertFalse("day " + at[0] + " at " + at[1], app.mustIgnoreCalls());
        }

        // Wednesday noon is all-day, yet with the date mode on and its time a minute past, calls
        // go through. The null check confirms the date was actually read.
        setClock(Calendar.WEDNESDAY, 12, 0);
        app.savePreference("ignore_calls_until", true);
        assertFalse(app.getIgnoreCallsDate() == null || app.mustIgnoreCalls());
    }
}
