/*
 * Tests calls made while the "connection_service_management" preference is on, which sends them
 * through the telecom ConnectionService as well as SIP. The ShadowTelecom of CallTestBase is
 * installed for these tests. Robolectric's TelecomManager shadow holds the pending call requests
 * until a test allows them, which creates the Connection whose state the test then follows
 * alongside the call screen.
 */
package it.brivario.meet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.AnswerSlimActivity;
import it.brivario.meet.activity.DialpadActivity;
import it.brivario.meet.activity.IncomingAudioCallActivity;
import it.brivario.meet.activity.OutcomingAudioCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelecomManager;

/** With "smartwatch management" on, calls also go through the telecom ConnectionService. */
@Config(shadows = CallTestBase.ShadowTelecom.class)
public class MyConnectionServiceTest extends CallTestBase {

    /**
     * Robolectric's TelecomManager shadow, which holds the pending incoming and outgoing call
     * requests.
     */
    private ShadowTelecomManager telecom() {
        return shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
    }

    /** Job 36: an outgoing call is placed through telecom; the watch holds it and hangs it up. */
    @Test
    public void outgoingCallIsPlacedThroughTelecom() throws Exception {
        signInForCalls("anna");
        // The preference is saved before dialing, so the call is placed through telecom.
        app.savePreference("connection_service_management", true);
        DialpadActivity dialpad = launch(DialpadActivity.class);
        pressKeys(dialpad, "202");
        dialpad.onDialpadCallClick(null);

        // The screen is only created at this point. The pending outgoing call is allowed and seen
        // dialing before the screen starts and connects.
        ActivityController<OutcomingAudioCallActivity> screen =
                Robolectric.buildActivity(OutcomingAudioCallActivity.class, nextStartedActivity()).create();
        // Allowing the single pending request returns the Connection made by the app's
        // ConnectionService.
        Connection connection = telecom().allowOutgoingCall(telecom().getOnlyOutgoingCall());
        assertEquals(Connection.STATE_DIALING, connection.getState());
        OutcomingAudioCallActivity call = screen.start().resume().visible().get();
        waitForStatus(call, R.string.call_status_connected);
        assertEquals(Connection.STATE_ACTIVE, connection.getState());

        // A hold from the telecom side sets the call's hold flag. A disconnect ends the SIP call
        // within the 3.5 s wait, finishes the screen and records a LOCAL cause.
        connection.onHold();
        waitForStatus(call, R.string.onhold);
        assertTrue(call.currentCall.getHoldState());
        connection.onDisconnect();
        idleFor(3500);
        assertFalse(callService.isActiveCall(call.currentCall.getSipId()));
        assertTrue(call.isFinishing());
        assertEquals(DisconnectCause.LOCAL, connection.getDisconnectCause().getCode());
    }

    /** An incoming call rings through telecom; answered on the watch, it connects. */
    @Test
    public void incomingCallIsAnsweredThroughTelecom() throws Exception {
        signInForCalls("anna");
        app.savePreference("connection_service_management", true);
        // Bruno calls Anna from the stub server, and the answer screen appears.
        server.call("bruno", "anna", false);
        AnswerSlimActivity answer = launchWhenStarted(AnswerSlimActivity.class);

        // The pending incoming request, once allowed, rings with Bruno's display name.
        Connection connection = telecom().allowIncomingCall(telecom().getOnlyIncomingCall());
        assertEquals(Connection.STATE_RINGING, connection.getState());
        assertEquals("Bruno Verdi", connection.getCallerDisplayName());
        // Answering through the Connection closes the answer screen. The incoming call screen then
        // connects, and the Connection becomes active.
        connection.onAnswer();
        waitUntil("the answer", answer::isFinishing);

        IncomingAudioCallActivity call = launchStarted(IncomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
    }
}
