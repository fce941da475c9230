/*
 * Turns date text, parsed by DateManager, into display strings: a full date, a UTC clock time, or
 * a relative form chosen by how many days the date lies from today. Unparsable input gives an
 * empty string.
 */
package it.brivario.meet.utility.ui;

import android.content.Context;

import it.brivario.meet.R;
import it.brivario.meet.utility.DateManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateFormatter {

    private static final String DAY_WEEK = "E";

    public static String getStr(Context context, String dateText, Locale locale) {
        Date date = DateManager.getDate(dateText);
        if (date != null) {
            // The pattern is read from the date_full_format resource, while locale decides the
            // month and weekday names.
            return new SimpleDateFormat(context.getString(R.string.date_full_format), locale).format(date);
        }
        return "";
    }

    public static String getTimeFromSeconds(int milliseconds) {
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // UTC keeps the device's offset out, so the argument is read as elapsed seconds: 3725
        // gives "01:02:05". HH wraps at 24 hours, so 90000 gives "01:00:00".
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date((long) milliseconds * 1000));
    }

    public static String getHuman(Context context, String dateText, Locale locale) {
        return getHuman(context, dateText, TimeUnit.SECONDS, locale);
    }

    public static String getHuman(Context context, String dateText, TimeUnit timeUnit, Locale locale) {
        Date date = DateManager.getDate(dateText, timeUnit);
        if (date == null) {
            return "";
        }
        StringBuilder format = new StringBuilder();
        Calendar dateTime = Calendar.getInstance(); // creates calendar
        // Today's day and year must be read before setTime replaces the calendar's value with the
        // target date.
        int today = dateTime.get(Calendar.DAY_OF_YEAR);
        int year = dateTime.get(Calendar.YEAR);
        dateTime.setTime(date); // sets calendar time/date
        // Compares day of year within the same year only. A date in another year, such as a Jan 1
        // date seen on Dec 31, falls to the default case.
        int fewDays = dateTime.get(Calendar.YEAR) == year
                ? dateTime.get(Calendar.DAY_OF_YEAR) - today : Integer.MAX_VALUE;
        // Day 99 against today's day 100 gives -1, yesterday; 1 to 6 are days ahead of today and
        // get the short weekday; dates before yesterday, and those a week or more ahead, use
        // date_format.
        switch (fewDays) {
            case -1: // yesterday
                // Single quotes make SimpleDateFormat print the yesterday word literally instead
                // of reading its letters as pattern fields.
                format.append("'").append(context.getString(R.string.yesterday)).append("' ")
                        .append(context.getString(R.string.date_time_simple_format));
                break;
            case 0: // today
                format.append(context.getString(R.string.date_time_simple_format));
                break;
            case 1: // within 1 week
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                format.append(DAY_WEEK).append(", ").append(context.getString(R.string.date_time_simple_format));
                break;
            default: // more than one week
                format.append(context.getString(R.string.date_format));
                break;
        }

        // Lowercasing applies to the whole output, weekday and month names included.
        return new SimpleDateFormat(format.toString(), locale).format(date).toLowerCase();
    }
}
