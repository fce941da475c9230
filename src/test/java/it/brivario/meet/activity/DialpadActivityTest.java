/*
 * Exercises the dialpad in three flows on top of CallTestBase's call service: dialling a typed
 * number from scratch, adding a second call while one is held, and a blind transfer. The two
 * in-call flows share callBruno, which reaches a connected outgoing call through Bruno's contact
 * screen. Each of them opens the dialpad from the call screen only after the hold state has been
 * seen.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.service.CallService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DialpadActivityTest extends CallTestBase {

    /** A call to Bruno from his contact screen, connected. */
    private OutcomingAudioCallActivity callBruno() {
        // The audio button on the contact screen starts the outgoing call screen, which
        // launchStarted then builds from the recorded intent.
        launch(ContactActivity.class, new Intent(app, ContactActivity.class)
                .putExtras(ContactActivity.getBundle(contact("Bruno Verdi")))).findViewById(R.id.audio).performClick();
        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        // Gives the connected call 1.5 s of simulated time before the caller presses further
        // buttons on the call screen.
        idleFor(1500);
        return call;
    }

    /** Job 15: a number typed on the dialpad is called, and the dialpad closes. */
    @Test
    public void typedNumberIsCalled() throws Exception {
        signInForCalls("anna");
        DialpadActivity dialpad = launch(DialpadActivity.class);
        // With nothing typed, the click only shows the empty-number toast and starts no activity.
        dialpad.onDialpadCallClick(null);
        assertTrue(toasts().contains(app.getString(R.string.error_empty)));
        assertNull(nextStartedActivity());

        pressKeys(dialpad, "0039025550101");
        dialpad.onDialpadCallClick(null);

        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        // The call goes to the digits exactly as typed, the leading zeros included.
        assertEquals("0039025550101", call.currentCall.getExtension());
        assertTrue(callService.isActiveCall(call.currentCall.getSipId()));
        idleFor(1500);
        // The dialpad is checked as finishing only after the idle, once the call has been handed
        // on.
        assertTrue(dialpad.isFinishing());
    }

    /** During a call the picker's dialpad adds a second call; the first one waits on hold. */
    @Test
    public void dialledNumberIsAddedToTheCall() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // Add call puts Bruno on hold first, and the dialpad is opened only once that hold is
        // observed.
        call.findViewById(R.id.activity_call_main_add_call).performClick();
        waitUntil("the first call on hold", () -> call.currentCall.getHoldState());
        call.findViewById(R.id.fab_dialpad).performClick();

        DialpadActivity dialpad = launchStarted(DialpadActivity.class);
        pressKeys(dialpad, "203");
        dialpad.onDialpadCallClick(null);

        assertTrue(dialpad.isFinishing());
        // getSipId is -1 until the new call has an id, so the wait needs both that and the service
        // counting the call as active.
        waitUntil("the second call", () -> call.currentCall.getSipId() != -1 && callService.isActiveCall(call.currentCall.getSipId()));
        assertEquals("203", call.currentCall.getExtension());
        // currentCall now holds the dialled 203, while holdCall still holds Bruno, on hold.
        assertEquals("Bruno Verdi", call.holdCall.getTitle());
        assertTrue(call.holdCall.getHoldState());
        assertEquals(View.VISIBLE, call.findViewById(R.id.activity_call_main_single_in_call_header).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.activity_call_main_join_button).getVisibility());
    }

    /** During a call the picker's dialpad transfers it blind: the transfer succeeds, the call ends. */
    @Test
    public void callIsTransferredToTheDialledNumber() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // Bruno's id is read before the transfer, so it can be checked as no longer active at the
        // end.
        int sipId = call.currentCall.getSipId();
        List<Integer> transferStates = new ArrayList<>();
        // Collects each transfer status code from the local broadcasts; the test waits for 200,
        // the SIP success code.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                transferStates.add(intent.getIntExtra(CallService.INTENT_STATUS_CODE, 0));
            }
        }, new IntentFilter(CallService.ON_CALL_TRANSFER_STATE));

        // Transfer also holds the call first; the dialpad opened afterwards dials the transfer
        // target.
        call.findViewById(R.id.activity_call_main_transfer_button).performClick();
        waitUntil("the call on hold", () -> call.currentCall.getHoldState());
        call.findViewById(R.id.fab_dialpad).performClick();
        DialpadActivity dialpad = launchStarted(DialpadActivity.class);
        pressKeys(dialpad, "203");
        dialpad.onDialpadCallClick(null);

        waitUntil("the transfer", () -> transferStates.contains(200));
        idleFor(1500);
        // Once the transfer succeeds, Bruno's call is no longer active and the call screen closes.
        assertFalse(callService.isActiveCall(sipId));
        assertTrue(call.isFinishing());
    }
}
