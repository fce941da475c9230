/*
 * Checks how SharedLink reads a shared meeting link: the API server's URL comes from the link's
 * host, and the room id from its meetingID parameter.
 */
package it.brivario.meet.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import it.brivario.meet.AppTest;

import org.junit.Test;

public class SharedLinkTest extends AppTest {

    /** A link's host <name>-<suffix>.<domain> names the server https://<name>.<domain>; meetingID holds the room. */
    @Test
    public void serverAndRoomOfALink() {
        assertEquals("https://acme.example.com", SharedLink.getApiUrl(Uri.parse("https://acme-meet.example.com/meet/?meetingID=r")));
        // Only the last hyphenated part is dropped, so my-firm-meet gives my-firm.
        assertEquals("https://my-firm.example.com", SharedLink.getApiUrl(Uri.parse("https://my-firm-meet.example.com/")));
        // Null comes back when no name is left before the hyphen, or when the host has no domain.
        assertNull(SharedLink.getApiUrl(Uri.parse("https://meet.example.com/")));
        assertNull(SharedLink.getApiUrl(Uri.parse("https://localhost/meet/?meetingID=r")));

        // Only the part before @ is kept, so room@acme gives room.
        assertEquals("room", SharedLink.getRoomId(Uri.parse("https://acme-meet.example.com/meet/?meetingID=room@acme")));
        // A missing parameter, or a null link, gives an empty string, not null.
        assertEquals("", SharedLink.getRoomId(Uri.parse("https://acme-meet.example.com/meet/")));
        assertEquals("", SharedLink.getRoomId(null));
    }
}
