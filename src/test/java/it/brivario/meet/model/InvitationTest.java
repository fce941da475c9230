/*
 * Tests two parts of Invitation: its started and expired checks against the current clock, and the
 * room-id check applied to shared links. between builds an invitation whose start and end are
 * minute offsets from now, stored as ISO strings through DateManager.
 */
package it.brivario.meet.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.brivario.meet.AppTest;
import it.brivario.meet.utility.DateManager;

import java.util.Date;

import org.junit.Test;

public class InvitationTest extends AppTest {

    private static Invitation between(int startMinutes, int endMinutes) {
        Invitation invitation = new Invitation();
        // The multiplication by 60_000L is done in long. For example, -70 becomes -4_200_000 ms,
        // which is 70 minutes ago.
        invitation.setStartTime(DateManager.getIso(new Date(System.currentTimeMillis() + startMinutes * 60_000L)));
        invitation.setEndTime(DateManager.getIso(new Date(System.currentTimeMillis() + endMinutes * 60_000L)));
        return invitation;
    }

    /** Started once the start is past, expired once the end is past, from the server's dates. */
    @Test
    public void startedAndExpiredFollowTheClock() {
        assertFalse(between(10, 70).isStarted());
        assertFalse(between(10, 70).isExpired());
        assertTrue(between(-10, 50).isStarted());
        assertFalse(between(-10, 50).isExpired());
        assertTrue(between(-70, -10).isStarted());
        assertTrue(between(-70, -10).isExpired());

        // Literal strings in the server's format, with milliseconds and an offset: the start is
        // long past and the end is far ahead.
        Invitation server = new Invitation();
        server.setStartTime("2020-01-01T09:00:00.000+00:00");
        server.setEndTime("2099-01-01T10:00:00.000+00:00");
        assertTrue(server.isStarted());
        assertFalse(server.isExpired());
    }

    /** Only a canonical lower-case UUID is a room id that a shared link may carry. */
    @Test
    public void roomIdMustBeCanonicalUuid() {
        // Only the lower-case 8-4-4-4-12 form passes. Upper case, a truncated form and the empty
        // string are all rejected.
        assertTrue(Invitation.isRoomIdValid("123e4567-e89b-12d3-a456-426614174000"));
        assertFalse(Invitation.isRoomIdValid("123E4567-E89B-12D3-A456-426614174000"));
        assertFalse(Invitation.isRoomIdValid("123e4567-e89b-12d3-a456"));
        assertFalse(Invitation.isRoomIdValid(""));
    }
}
