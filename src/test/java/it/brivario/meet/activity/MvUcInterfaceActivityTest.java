/*
 * Checks that mvuc: links reach MvUcInterfaceActivity through the manifest and start a call only
 * when the link carries a non-empty call id for this server. Each rejected link ends in a toast
 * and no started activity; an accepted one starts OutcomingAudioCallActivity with the link's id.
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

public class MvUcInterfaceActivityTest extends CallTestBase {

    private void open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager proves the manifest's intent filter sends such
        // links to this activity.
        assertEquals(MvUcInterfaceActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        launch(MvUcInterfaceActivity.class, intent);
    }

    /** An mvuc: link calls its id on this server; one without an id or for another server does not. */
    @Test
    public void linkCallsItsIdOnThisServerOnly() throws Exception {
        signInForCalls("anna");
        open("mvuc://call");
        assertTrue(toasts().contains(app.getString(R.string.call_id_required_message)));
        open("mvuc://call?call=");
        assertTrue(toasts().contains(app.getString(R.string.call_empty_id_message_error)));
        // The context names a host other than this server, so the call is refused.
        open("mvuc://call?call=203&context=meet.example.com");
        assertTrue(toasts().contains(app.getString(R.string.call_context_invalid)));
        // None of the three rejected links started an activity.
        assertNull(nextStartedActivity());

        open("mvuc://call?call=203&context=localhost");
        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        assertEquals("203", call.currentCall.getExtension());
    }
}
