package it.brivario.meet.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the server writes them, ISO 8601 with an offset ("2024-11-13T10:00:00+01:00"), with
 * milliseconds where a TimeUnit.MILLISECONDS precision is given ("2024-11-13T10:00:00.000+01:00"),
 * and their texts in the user's language.
 */
public class DateManager {
    private static final String ISO_SECONDS = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String ISO_MILLISECONDS = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String ISO_OFFSET = "XXX";

    public static Date getDate(String date) {
        return getDate(date, TimeUnit.SECONDS);
    }

    /**
     * The precision only chooses the pattern tried first. The other precision, and a string
     * without offset read in the device time zone, are tried next. Null when nothing parses.
     */
    public static Date getDate(String date, TimeUnit precision) {
        return parse(date, precision, TimeZone.getDefault());
    }

    public static Date getUtc(String date) {
        return getUtc(date, TimeUnit.SECONDS);
    }

    /**
     * As getDate, but a string without offset is read as UTC.
     */
    public static Date getUtc(String date, TimeUnit precision) {
        return parse(date, precision, TimeZone.getTimeZone("UTC"));
    }

    /**
     * In the device time zone, e.g. "2024-11-13T10:00:00+01:00".
     */
    public static String getIso(Date date) {
        return getIso(date, TimeUnit.SECONDS);
    }

    public static String getIso(Date date, TimeUnit precision) {
        final String pattern = (precision == TimeUnit.MILLISECONDS ? ISO_MILLISECONDS : ISO_SECONDS) + ISO_OFFSET;
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * month runs from 1 for January; the time is taken in the device time zone.
     */
    public static String getIso(int year, int month, int day, int hour, int minute) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return getIso(calendar.getTime());
    }

    /**
     * to minus from, truncated to the unit: 10:00 to 11:30 gives 90 in MINUTES. Negative when to
     * comes first.
     */
    public static long getDateDiff(Date from, Date to, TimeUnit unit) {
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * The whole date with the day of the week, e.g. "Wednesday, November 13, 2024".
     */
    public static String getDay(Date date, String language) {
        return DateFormat.getDateInstance(DateFormat.FULL, getLocale(language)).format(date);
    }

    /**
     * A short date with the time, e.g. "Nov 13, 2024, 10:00 AM".
     */
    public static String getDayHour(Date date, String language) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getLocale(language)).format(date);
    }

    /**
     * The time alone, e.g. "10:00" in Italian.
     */
    public static String getHour(Date date, String language) {
        return DateFormat.getTimeInstance(DateFormat.SHORT, getLocale(language)).format(date);
    }

    /**
     * format takes the whole hours and the minutes left, e.g. "%1$d h %2$02d min": 5400000 ms
     * gives "1 h 30 min".
     */
    public static String getDuration(String format, long milliseconds, String language) {
        final long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(hours);
        return String.format(getLocale(language), format, hours, minutes);
    }

    private static Locale getLocale(String language) {
        return language == null ? Locale.getDefault() : Locale.forLanguageTag(language);
    }

    private static Date parse(String date, TimeUnit precision, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        final String first = precision == TimeUnit.MILLISECONDS ? ISO_MILLISECONDS : ISO_SECONDS;
        final String second = precision == TimeUnit.MILLISECONDS ? ISO_SECONDS : ISO_MILLISECONDS;
        for (String pattern : new String[]{first + ISO_OFFSET, second + ISO_OFFSET, first, second}) {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(timeZone);
            try {
                return format.parse(date);
            } catch (ParseException ignored) {
                // The next pattern is tried.
            }
        }
        return null;
    }
}
