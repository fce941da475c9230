/*
 * Tests that call CallService's SIP listener methods directly on a live call and check what
 * reaches the outgoing call screen, the toasts and the service's local broadcasts. callBruno dials
 * 202 from the dialpad and returns the call screen once it shows connected. broadcasts registers a
 * receiver on LocalBroadcastManager and returns a list that fills as matching intents arrive. It
 * must be called before the event it should record.
 */
package it.brivario.meet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.DialpadActivity;
import it.brivario.meet.activity.OutcomingAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

import org.abtollc.sdk.OnCallHeldListener.HoldState;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the SIP stack reports reaches the call screen through CallService's call_service.* broadcasts. */
public class CallServiceTest extends CallTestBase {

    private OutcomingAudioCallActivity callBruno() {
        DialpadActivity dialpad = launch(DialpadActivity.class);
        pressKeys(dialpad, "202");
        dialpad.onDialpadCallClick(null);
        // The dialpad click starts the call screen, which is launched here and waited on until it
        // shows connected.
        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        return call;
    }

    /** Records the given broadcasts of CallService. */
    private List<Intent> broadcasts(String... actions) {
        // The returned list is filled by the receiver as broadcasts are delivered.
        List<Intent> intents = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intents.add(intent);
            }
        }, filter);
        return intents;
    }

    @Test
    public void sipEventsReachTheCallScreen() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // The SIP id that every callback below passes to identify this call.
        int sipId = call.currentCall.getSipId();

        // Remote alerting moves the screen to "trying".
        callService.onRemoteAlerting(sipId, 100, 2);
        waitForStatus(call, R.string.call_status_trying);
        // A remote hold shows the on-hold status, but the call's own hold flag stays false.
        callService.onCallHeld(sipId, HoldState.REMOTE_HOLD);
        waitForStatus(call, R.string.onhold);
        assertFalse(call.currentCall.getHoldState());

        // A SIP INFO message of content type mv/update_display with a contact_v4 object replaces
        // the caller shown: the title becomes "Carla Neri" and the extension becomes "203".
        callService.onReceivedSipInfoMsg("INFO sip:201@localhost SIP/2.0\nFrom: <sip:202@localhost>\n"
                + "Content-Type: mv/update_display\n\n{\"contact_v4\":{\"id\":\"user_3\",\"title\":\"Carla Neri\","
                + "\"extension\":\"203\",\"label_color\":\"#4CAF50\"}}");
        waitUntil("the new caller", () -> "Carla Neri".equals(
                ((TextView) call.findViewById(R.id.activity_call_main_title)).getText().toString()));
        assertEquals("203", call.currentCall.getExtension());

        // The registration failure is shown as a toast of the form "Registration failed: code -
        // reason". A call error shows the call_error text followed by ": 500", without the reason.
        callService.onRegistrationFailed(2, 403, "Forbidden");
        waitUntil("the registration failure", () -> toasts().contains("Registration failed: 403 - Forbidden"));
        callService.onCallError("<sip:203@localhost>", 500, "Server Internal Error");
        waitUntil("the call error", () -> toasts().contains(app.getString(R.string.call_error) + ": 500"));
    }

    /** When the network comes back the calls are invited again, and the screen is told. */
    @Test
    public void callIsReinvitedWhenTheNetworkReturns() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // The receiver is registered only after the call is connected, so it records only what the
        // network change causes.
        List<Intent> events = broadcasts(CallService.ON_CALL_RECONNECTING, CallService.ON_CALL_HELD);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Every network callback registered with the connectivity manager sees the network lost,
        // then the same network with internet capability again.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
            callback.onCapabilitiesChanged(network, internet);
        }
        idleFor(2000);

        // The reconnecting broadcast comes first, followed by exactly two held broadcasts, with
        // INTENT_HOLD_STATE 2 and then 1. The call is still active afterward.
        assertEquals(CallService.ON_CALL_RECONNECTING, events.get(0).getAction());
        assertEquals(3, events.size());
        assertEquals(2, events.get(1).getIntExtra(CallService.INTENT_HOLD_STATE, 0));
        assertEquals(1, events.get(2).getIntExtra(CallService.INTENT_HOLD_STATE, 0));
        assertTrue(callService.isActiveCall(call.currentCall.getSipId()));
    }
}
