/*
 * Places a video call from a contact screen and checks what the call screen does with its video.
 * The helper waits on the call service rather than on a status text, until the call has a SIP id
 * and is active. The tests then check whether the service treats the call as video, the screen's
 * sendingVideo flag and local frame, and how the controls' visibility changes as the screen is
 * tapped.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class AbstractVideoCallActivityTest extends CallTestBase {

    private OutcomingVideoCallActivity videoCallBruno() {
        launch(ContactActivity.class, new Intent(app, ContactActivity.class)
                .putExtras(ContactActivity.getBundle(contact("Bruno Verdi")))).findViewById(R.id.video).performClick();
        OutcomingVideoCallActivity call = launchStarted(OutcomingVideoCallActivity.class);
        // -1 is the SIP id before the service has made the call; both conditions must hold before
        // the controls are used.
        waitUntil("the call", () -> call.currentCall.getSipId() != -1 && callService.isActiveCall(call.currentCall.getSipId()));
        idleFor(1500);
        return call;
    }

    /**
     * A video call sends video once connected; the video and microphone switches, a tap on the
     * screen hides the buttons and the next shows them, hang up.
     */
    @Test
    public void videoCallSwitchesAndHangUp() throws Exception {
        signInForCalls("anna");
        OutcomingVideoCallActivity call = videoCallBruno();
        int sipId = call.currentCall.getSipId();
        assertTrue(callService.isVideoCall(sipId));
        assertTrue(call.sendingVideo);
        // While video is being sent the local frame is invisible, and muting the video makes it
        // visible.
        assertEquals(View.INVISIBLE, call.findViewById(R.id.local_video_frame).getVisibility());

        idleFor(1000);
        call.findViewById(R.id.btn_video_mute).performClick();
        assertFalse(call.sendingVideo);
        assertEquals(View.VISIBLE, call.findViewById(R.id.local_video_frame).getVisibility());
        idleFor(1000);
        call.findViewById(R.id.btn_toggle_microphone).performClick();
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());

        // The first child of the content view is the screen's root layout, and tapping it toggles
        // the call controls.
        View screen = ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        idleFor(1000);
        screen.performClick();
        // The first tap hides the controls (GONE) and the second tap shows them again.
        assertEquals(View.GONE, call.findViewById(R.id.btn_toggle_microphone).getVisibility());
        idleFor(1000);
        screen.performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.btn_toggle_microphone).getVisibility());

        idleFor(1000);
        call.findViewById(R.id.button_call_hangup).performClick();
        // Three seconds of idle time let the hang-up reach the service before it is asked about
        // the saved SIP id.
        idleFor(3000);
        assertFalse(callService.isActiveCall(sipId));
        assertTrue(call.isFinishing());
    }

    /** "Video on Wi-Fi only": off Wi-Fi (here on mobile data) a video call goes out as audio. */
    @Test
    public void wifiOnlySettingKeepsVideoOffMobileData() throws Exception {
        signInForCalls("anna");
        // The preference is stored before the call is placed, so it is already set when the call
        // starts.
        app.savePreference("wifi_only", true);
        OutcomingVideoCallActivity call = videoCallBruno();
        // The call still goes out, but the service does not treat it as video, and a toast gives
        // the reason.
        assertFalse(callService.isVideoCall(call.currentCall.getSipId()));
        assertTrue(toasts().contains(app.getString(R.string.media_block_video_wifi_only)));
    }
}
