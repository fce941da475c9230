package it.brivario.meet.adapter;

import static org.junit.Assert.assertEquals;

import com.neovisionaries.ws.client.WebSocketFactory;

import it.brivario.meet.model.Contact;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not an AppTest: its reset of the stand-in server sends a "full" frame to the sockets that earlier
 * tests' screens left open, and their listeners would change the shared presences under this test.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPresenceListenerTest {

    private final List<String> told = new ArrayList<>();

    private final UserPresenceListener listener = new UserPresenceListener() {
        @Override
        public void onUserPresenceChange(Contact contact) {
            told.add(contact.getId() + " " + contact.getPresence() + " " + contact.getStatusMessage());
        }

        @Override
        public void onUserPresenceReset() {
            told.add("reset");
        }
    };

    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onPhoneStateChange(Contact contact) {
            told.add(contact.getId() + " " + contact.getPhoneState());
        }

        @Override
        public void onPhoneStateReset() {
            told.add("reset");
        }
    };

    @After
    public void forgetPresences() {
        UserPresenceListener.setUsersPresence(new ArrayList<>());
        PhoneStateListener.setPhonesState(new ArrayList<>());
    }

    private void frame(String json) throws Exception {
        told.clear();
        listener.onTextMessage(new WebSocketFactory().createSocket("wss://localhost/ws/mastermeet/v1"), json);
    }

    /**
     * A new presence keeps the known status message, a new message keeps the known presence, a
     * deleted presence is available again; a snapshot without presences resets them all.
     */
    @Test
    public void changesKeepWhatTheyDoNotCarry() throws Exception {
        frame("{\"type\":\"full\",\"status\":{\"users_presence\":{\"c1\":{\"status\":\"away\"}},"
                + "\"status_messages\":{\"c1\":{\"message\":\"Back at 3\"}}}}");
        assertEquals(List.of("c1 away Back at 3"), told);

        frame("{\"type\":\"changes\",\"changes\":[{\"type\":\"set\",\"keys\":[\"users_presence\",\"c1\",\"status\"],\"value\":\"dnd\"}]}");
        assertEquals(List.of("c1 dnd Back at 3"), told);
        frame("{\"type\":\"changes\",\"changes\":[{\"type\":\"set\",\"keys\":[\"status_messages\",\"c1\",\"message\"],\"value\":\"Out\"}]}");
        assertEquals(List.of("c1 dnd Out"), told);
        frame("{\"type\":\"changes\",\"changes\":[{\"type\":\"del\",\"keys\":[\"users_presence\",\"c1\"],\"value\":{\"status\":\"dnd\"}}]}");
        assertEquals(List.of("c1 available Out"), told);

        frame("{\"type\":\"full\",\"status\":{\"busy_users\":{},\"users_presence\":{},\"status_messages\":{}}}");
        assertEquals(List.of("reset"), told);
        assertEquals(0, UserPresenceListener.getUsersPresence().size());
    }

    /** A snapshot of phone states first resets them, so a contact it leaves out is idle again. */
    @Test
    public void phoneSnapshotResetsContactsItLeavesOut() throws Exception {
        phoneListener.onTextMessage(new WebSocketFactory().createSocket("wss://localhost/ws/mastermeet/v1"),
                "{\"type\":\"full\",\"status\":{\"busy_users\":{\"c2\":{\"state\":\"ringing\"}}}}");
        assertEquals(List.of("reset", "c2 ringing"), told);
    }
}
