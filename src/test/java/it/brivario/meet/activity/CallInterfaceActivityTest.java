/*
 * Opens app links through the activity registered for them and checks either the call each link
 * starts or the toast that refuses it. The open helper first asks the package manager which
 * activity resolves the link, so the manifest's intent filter is tested too. It then launches that
 * activity with the link's intent.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class CallInterfaceActivityTest extends CallTestBase {

    private CallInterfaceActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(CallInterfaceActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return launch(CallInterfaceActivity.class, intent);
    }

    /** Job 34: a brivariomeet: link with a number calls it, and the link screen closes. */
    @Test
    public void linkCallsItsNumber() throws Exception {
        signInForCalls("anna");
        // The call parameter is percent-encoded and decodes to "+39 02 5550101", which becomes the
        // title; the dialled extension turns the plus into 00 and drops the spaces, giving
        // "0039025550101".
        CallInterfaceActivity link = open("brivariomeet://call?version=1&call=%2B39%2002%205550101&context=localhost");
        // The link screen finishes right away and leaves the call to the call screen.
        assertTrue(link.isFinishing());

        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        assertEquals("0039025550101", call.currentCall.getExtension());
        assertEquals("+39 02 5550101", call.currentCall.getTitle());
    }

    /** Links of another version, without a number, or for another server call no one. */
    @Test
    public void badLinksCallNoOne() throws Exception {
        signInForCalls("anna");
        // Each bad link gives its own toast: version 2 is outdated, a missing call parameter is a
        // syntax error, an empty one has no address, and a context that names another server fails
        // the call.
        open("brivariomeet://call?version=2&call=203");
        assertTrue(toasts().contains(app.getString(R.string.outdated_app_message)));
        open("brivariomeet://call?version=1");
        assertTrue(toasts().contains(app.getString(R.string.call_invalid_syntax)));
        open("brivariomeet://call?version=1&call=");
        assertTrue(toasts().contains(app.getString(R.string.call_invalid_no_address)));
        open("brivariomeet://call?version=1&call=203&context=meet.example.com");
        assertTrue(toasts().contains(app.getString(R.string.call_error)));
        // None of these links starts an activity.
        assertNull(nextStartedActivity());
    }
}
