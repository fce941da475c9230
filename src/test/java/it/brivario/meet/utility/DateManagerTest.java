package it.brivario.meet.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.brivario.meet.AppTest;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DateManagerTest extends AppTest {

    private static long at(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /** The server's ISO dates, with or without milliseconds and offset; nothing parsable gives null. */
    @Test
    public void readsTheServersDates() {
        assertEquals(at("2024-11-13T09:00:00Z"), DateManager.getDate("2024-11-13T10:00:00+01:00").getTime());
        assertEquals(at("2024-11-13T10:00:00.250Z"), DateManager.getDate("2024-11-13T10:00:00.250+00:00").getTime());
        assertEquals(at("2024-11-13T10:00:00.250Z"), DateManager.getDate("2024-11-13T10:00:00.250Z", TimeUnit.MILLISECONDS).getTime());
        assertEquals(at("2024-11-13T10:00:00Z"), DateManager.getDate("2024-11-13T10:00:00Z", TimeUnit.MILLISECONDS).getTime());
        assertNull(DateManager.getDate(null));
        assertNull(DateManager.getDate("tomorrow"));

        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
            // Without an offset getDate reads the device's time, getUtc UTC.
            assertEquals(at("2024-11-13T09:00:00Z"), DateManager.getDate("2024-11-13T10:00:00").getTime());
            assertEquals(at("2024-11-13T10:00:00Z"), DateManager.getUtc("2024-11-13T10:00:00").getTime());
            // What the app sends reads back as the same instant.
            Date now = new Date(at("2024-11-13T10:00:00Z"));
            assertEquals("2024-11-13T11:00:00+01:00", DateManager.getIso(now));
            assertEquals(now, DateManager.getDate(DateManager.getIso(now)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A meeting's length, from its start and end, in the duration text of the meeting screen. */
    @Test
    public void lengthAndItsText() {
        Date start = DateManager.getDate("2024-11-13T10:00:00+00:00");
        Date end = DateManager.getDate("2024-11-13T11:30:00.000+00:00");
        assertEquals(90, DateManager.getDateDiff(start, end, TimeUnit.MINUTES));
        assertEquals(-90, DateManager.getDateDiff(end, start, TimeUnit.MINUTES));
        assertEquals("1 h 30 min", DateManager.getDuration("%1$d h %2$02d min", DateManager.getDateDiff(start, end, TimeUnit.MILLISECONDS), "en"));
        assertEquals("26 h 05 min", DateManager.getDuration("%1$d h %2$02d min", TimeUnit.MINUTES.toMillis(26 * 60 + 5), "en"));
    }
}
