package it.brivario.meet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import it.brivario.meet.App;
import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.AnswerFullActivity;
import it.brivario.meet.activity.AnswerSlimActivity;
import it.brivario.meet.activity.IncomingAudioCallActivity;
import it.brivario.meet.activity.IncomingVideoCallActivity;
import it.brivario.meet.api.ServiceFactory;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class mFirebaseMessagingServiceTest extends CallTestBase {

    /** The status of the latest call in the user's history, as the server keeps it. */
    private static String lastCallStatus() {
        // blockingFirst waits for the request's first emission and the first result is taken, so
        // tests poll this inside waitUntil until the server has stored the status they expect.
        return ServiceFactory.createHistoryService().get(1, 40).blockingFirst().getResults().get(0).getCallStatus();
    }

    /** Job 16: a call push rings on the slim answer screen; answering connects the call. */
    @Test
    public void callPushRingsAndIsAnswered() throws Exception {
        signInForCalls("anna");
        // The third argument false places an audio call, so answering opens
        // IncomingAudioCallActivity; the tests that pass true get the full screen's video view and
        // IncomingVideoCallActivity.
        String id = server.call("bruno", "anna", false);

        // The push, not the test, starts the answer screen; the test only takes hold of the
        // activity once it has started.
        AnswerSlimActivity answer = launchWhenStarted(AnswerSlimActivity.class);
        assertEquals("Bruno Verdi", ((TextView) answer.findViewById(R.id.callTitle)).getText().toString());
        assertEquals(1, App.getMode());
        answer.onAnswerClick(null);

        // The audio call screen is started by answering and picked up here, then polled until its
        // status text reads connected.
        IncomingAudioCallActivity call = launchStarted(IncomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
        // The call keeps two ids: the server's id, which matches what server.call returned, and
        // the SIP id, which callService uses to look up live calls.
        assertEquals(id, call.currentCall.getId());
        assertTrue(callService.isActiveCall(call.currentCall.getSipId()));
        assertTrue(answer.isFinishing());
    }

    /**
     * Rejecting finishes the answer screen, the server records the call as rejected, and no call
     * screen follows.
     */
    @Test
    public void rejectedCallEndsOnTheServer() throws Exception {
        signInForCalls("anna");
        server.call("bruno", "anna", false);
        AnswerSlimActivity answer = launchWhenStarted(AnswerSlimActivity.class);
        answer.onRejectClick(null);

        assertTrue(answer.isFinishing());
        waitUntil("the rejected call", () -> "rejected".equals(lastCallStatus()));
        // No activity was started after the reject, so rejecting never opens a call screen.
        assertNull(nextStartedActivity());
    }

    /** On the lock screen the full answer screen rings (here in landscape) until it times out. */
    @Test
    public void unansweredCallTimesOutAsMissed() throws Exception {
        signInForCalls("anna");
        // Restricted input mode makes the device look locked, which is what brings up
        // AnswerFullActivity here instead of the slim screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        // A preference value of 0 is what gives the landscape orientation asserted below.
        app.savePreference("incoming_call_orientation", 0);
        server.call("bruno", "anna", true);

        AnswerFullActivity answer = launchWhenStarted(AnswerFullActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, answer.getRequestedOrientation());
        assertEquals(View.VISIBLE, answer.findViewById(R.id.callVideo).getVisibility());
        // 45 s on the main looper is enough for the ringing to give up and show the timeout state.
        idleFor(45_000);
        assertEquals(app.getString(R.string.state_timeout), ((TextView) answer.findViewById(R.id.callStatus)).getText().toString());
        waitUntil("the missed call", () -> "missed".equals(lastCallStatus()));
        assertTrue(notificationTitles().contains(app.getString(R.string.call_missed_from) + " Bruno Verdi"));
        // The screen stays open showing the timeout, and a further 3001 ms is enough for it to
        // finish.
        idleFor(3001);
        assertTrue(answer.isFinishing());
    }

    /** With auto-answer on, a video call is answered after the delay, as a video call. */
    @Test
    public void autoAnswerTakesTheCall() throws Exception {
        signInForCalls("anna");
        // The delay is read in seconds: at 3000 ms no call screen has been started yet, and 500 ms
        // later the video call screen has been.
        app.savePreference("auto_answer_delay", 3);
        server.call("bruno", "anna", true);
        launchWhenStarted(AnswerSlimActivity.class);
        idleFor(3000);
        assertNull(nextStartedActivity());
        idleFor(500);

        IncomingVideoCallActivity call = launchStarted(IncomingVideoCallActivity.class);
        // The SIP id stays -1 until the SIP call is set up, so the test polls until it changes and
        // that id is active.
        waitUntil("the video call", () -> call.currentCall.getSipId() != -1 && callService.isActiveCall(call.currentCall.getSipId()));
        assertTrue(callService.isVideoCall(call.currentCall.getSipId()));
    }

    /** Calls that must not ring: ignored by the schedule, while in a call (busy), delayed pushes. */
    @Test
    public void callPushesThatDoNotRing() throws Exception {
        signInForCalls("anna");
        // With this preference on, the call only leaves an ignored-call notification; it is
        // switched off again so that the next calls are handled normally.
        app.savePreference("ignore_calls_until_deactivated", true);
        server.call("bruno", "anna", false);
        waitUntil("the ignored call", () -> notificationTitles().contains(app.getString(R.string.call_ignored_from) + " Bruno Verdi"));
        app.savePreference("ignore_calls_until_deactivated", false);

        // With App's mode at 1, the value it holds while a call rings in the first test, Carla's
        // call is answered busy and leaves a missed-call notification; mode 0 is restored
        // afterwards.
        App.setMode(1);
        server.call("carla", "anna", false);
        waitUntil("the busy answer", () -> "busy".equals(lastCallStatus()));
        assertTrue(notificationTitles().contains(app.getString(R.string.call_missed_from) + " Carla Neri"));
        App.setMode(0);

        // The data of Carla's push is copied into a new map so that its timestamp can be replaced;
        // get() throws if the server sent no such push.
        Map<String, String> delayed = new HashMap<>(server.pushes().stream()
                .filter(push -> "Carla Neri".equals(push.data.get("title"))).findFirst().get().data);
        // The timestamp is set 60 s in the past, written in UTC with milliseconds and a +00:00
        // offset.
        delayed.put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx").withZone(ZoneOffset.UTC)
                .format(Instant.now().minusSeconds(60)));
        FirebaseMessaging.deliver(FirebaseMessaging.getInstance().getToken().getResult(), delayed, null, null);
        // Two notifications end with Carla Neri: the missed-call one from the busy answer, and one
        // for the delayed push.
        waitUntil("the delayed call", () -> notificationTitles().stream().filter(t -> t.endsWith("Carla Neri")).count() == 2);
        assertNull(nextStartedActivity());
    }

    /**
     * A hang-up from the caller while ringing closes the answer screen, leaves a missed-call
     * notification, and the server marks the call missed.
     */
    @Test
    public void callerHangingUpEndsTheRinging() throws Exception {
        signInForCalls("anna");
        String id = server.call("bruno", "anna", false);
        AnswerSlimActivity answer = launchWhenStarted(AnswerSlimActivity.class);
        server.hangUp(id);

        waitUntil("the end of the ringing", answer::isFinishing);
        assertTrue(notificationTitles().contains(app.getString(R.string.call_missed_from) + " Bruno Verdi"));
        assertEquals("missed", lastCallStatus());
    }
}
