/*
 * Tests how WsMessage parses a socket frame given as a JSON string. A "full" frame is turned into
 * contact lists, and a "changes" frame into WsChange entries, each of which carries at most a
 * phone state, a presence or a status message. The change helper wraps one change object in a
 * changes frame and returns the first parsed entry, so each assertion covers a single change.
 */
package it.brivario.meet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.brivario.meet.AppTest;

import java.util.List;

import org.junit.Test;

public class WsMessageTest extends AppTest {

    private static WsChange change(String json) {
        // The JSON given must be exactly one change object, because it is spliced into the
        // "changes" array.
        return new WsMessage("{\"type\":\"changes\",\"changes\":[" + json + "]}").getChanges().get(0);
    }

    /**
     * A "full" frame: phone states of busy_users; presences (available when none is given) with
     * the status messages merged in, an id only in status_messages getting no presence.
     */
    @Test
    public void fullFrameGivesPhoneStatesPresencesAndMessages() {
        WsMessage full = new WsMessage("{\"type\":\"full\",\"status\":{"
                + "\"busy_users\":{\"c1\":{\"state\":\"ringing\"}},"
                + "\"users_presence\":{\"c1\":{\"status\":\"away\"},\"c2\":{}},"
                + "\"status_messages\":{\"c1\":{\"message\":\"Back at 3\"},\"c3\":{\"message\":\"Hi\"}}}}");
        assertEquals("full", full.getType());
        List<Contact> busy = full.getBusyContacts();
        // Only c1 appears under busy_users, so there is one busy contact, and its state "ringing"
        // becomes its phone state.
        assertEquals(1, busy.size());
        assertEquals("c1", busy.get(0).getId());
        assertEquals("ringing", busy.get(0).getPhoneState());

        List<Contact> presences = full.getPresenceContacts();
        // There are three presences: c1 and c2 from users_presence, plus c3, which appears only in
        // status_messages. The order asserted is c2, c1, c3, and c2's empty object reads as
        // "available".
        assertEquals(3, presences.size());
        assertEquals("c2", presences.get(0).getId());
        assertEquals("available", presences.get(0).getPresence());
        assertEquals("c1", presences.get(1).getId());
        assertEquals("away", presences.get(1).getPresence());
        assertEquals("Back at 3", presences.get(1).getStatusMessage());
        assertEquals("c3", presences.get(2).getId());
        assertEquals("Hi", presences.get(2).getStatusMessage());
        // A full frame produces no changes.
        assertEquals(0, full.getChanges().size());
    }

    /**
     * The changes of each table: busy and ringing are added and deleted (back to idle); a
     * presence prefers its status_detail; a deleted presence is available; a cleared status_detail
     * is no change; a set or added message is plain text, a deleted one empty; a busy entry set
     * empty is idle.
     */
    @Test
    public void changesGivePhoneStatePresenceAndMessage() {
        // An add under busy_users yields only a phone state. The presence and status parts stay
        // null.
        WsChange ringing = change("{\"type\":\"add\",\"keys\":[\"busy_users\",\"c1\"],\"value\":{\"state\":\"ringing\"}}");
        assertEquals("ringing", ringing.getPhoneState().getPhoneState());
        assertEquals("c1", ringing.getPhoneState().getId());
        assertNull(ringing.getUserPresence());
        assertNull(ringing.getUserStatus());
        // A deletion gives "idle", whatever state the deleted value held.
        assertEquals("idle", change("{\"type\":\"del\",\"keys\":[\"busy_users\",\"c1\"],\"value\":{\"state\":\"busy\"}}")
                .getPhoneState().getPhoneState());

        // status_detail wins over status when it is present.
        assertEquals("in_a_meeting", change("{\"type\":\"add\",\"keys\":[\"users_presence\",\"c1\"],"
                + "\"value\":{\"status\":\"busy\",\"status_detail\":\"in_a_meeting\"}}").getUserPresence().getPresence());
        // An empty status_detail falls back to status.
        assertEquals("away", change("{\"type\":\"add\",\"keys\":[\"users_presence\",\"c1\"],"
                + "\"value\":{\"status\":\"away\",\"status_detail\":\"\"}}").getUserPresence().getPresence());
        // A set with a third key, "status", changes the presence to the value set.
        assertEquals("dnd", change("{\"type\":\"set\",\"keys\":[\"users_presence\",\"c1\",\"status\"],\"value\":\"dnd\"}")
                .getUserPresence().getPresence());
        assertEquals("available", change("{\"type\":\"del\",\"keys\":[\"users_presence\",\"c1\"],"
                + "\"value\":{\"status\":\"dnd\"}}").getUserPresence().getPresence());
        // Setting status_detail to empty yields no presence at all, rather than one that falls
        // back to status.
        assertNull(change("{\"type\":\"set\",\"keys\":[\"users_presence\",\"c1\",\"status_detail\"],\"value\":\"\"}")
                .getUserPresence());

        WsChange message = change("{\"type\":\"set\",\"keys\":[\"status_messages\",\"c2\",\"message\"],\"value\":\"Out\"}");
        assertEquals("Out", message.getUserStatus().getStatusMessage());
        assertEquals("c2", message.getUserStatus().getId());
        assertNull(message.getPhoneState());
        // Deleting a message gives an empty message, and adding one gives the value's message.
        assertEquals("", change("{\"type\":\"del\",\"keys\":[\"status_messages\",\"c2\"],\"value\":{\"message\":\"Out\"}}")
                .getUserStatus().getStatusMessage());
        assertEquals("Back", change("{\"type\":\"add\",\"keys\":[\"status_messages\",\"c2\"],\"value\":{\"message\":\"Back\"}}")
                .getUserStatus().getStatusMessage());
        // Setting a busy entry's state to empty gives "idle".
        assertEquals("idle", change("{\"type\":\"set\",\"keys\":[\"busy_users\",\"c1\",\"state\"],\"value\":\"\"}")
                .getPhoneState().getPhoneState());
    }
}
