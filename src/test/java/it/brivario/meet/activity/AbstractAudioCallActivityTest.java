/*
 * Drives an outgoing audio call from start to finish under Robolectric. Each test signs in, places
 * a call through a contact screen's audio button and waits until it connects. It then taps the
 * call screen's controls and checks the effect on the system audio manager, the call service, the
 * call's own state and the files written. Taps are spaced by idle time on the scheduler, and every
 * check that depends on the call service comes after waiting for a status or condition. The
 * activity's currentCall and holdCall fields are read directly to follow which call is active and
 * which is held.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.model.Contact;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AbstractAudioCallActivityTest extends CallTestBase {

    /** A call to Bruno from his contact screen, connected, its hang-up button enabled. */
    private OutcomingAudioCallActivity callBruno() {
        // Clicking the audio button only asks for the call screen; launchStarted then builds the
        // activity that the click requested, so this order matters.
        launch(ContactActivity.class, new Intent(app, ContactActivity.class)
                .putExtras(ContactActivity.getBundle(contact("Bruno Verdi")))).findViewById(R.id.audio).performClick();
        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        // The extra idle time after the status lets pending scheduler work run before any control
        // is tapped.
        waitForStatus(call, R.string.call_status_connected);
        idleFor(1500);
        return call;
    }

    /** Taps a button of the call screen, a second after the last tap. */
    private static void tap(OutcomingAudioCallActivity call, int button) {
        idleFor(1000);
        call.findViewById(button).performClick();
    }

    /** Job 17: mute, loudspeaker, hold and resume, then hang up. */
    @Test
    public void controlsActOnTheCall() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // The SIP id is saved before hanging up because afterwards the service is asked about this
        // id, not about whatever currentCall holds by then.
        int sipId = call.currentCall.getSipId();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        tap(call, R.id.activity_call_main_microphone_button);
        assertTrue(audio.isMicrophoneMute());
        tap(call, R.id.activity_call_main_speaker_button);
        // The loudspeaker state is polled, while the microphone mute is asserted at once after its
        // tap.
        waitUntil("the loudspeaker", audio::isSpeakerphoneOn);
        tap(call, R.id.activity_call_main_utility_hold);
        // Hold and resume are each confirmed twice, by the status text and by the call's hold
        // flag.
        waitForStatus(call, R.string.onhold);
        assertTrue(call.currentCall.getHoldState());
        tap(call, R.id.activity_call_main_utility_hold);
        waitForStatus(call, R.string.call_established);
        assertFalse(call.currentCall.getHoldState());

        tap(call, R.id.activity_call_main_close_call);
        // Three seconds of idle time let the service end the call and the screen start finishing
        // before the three checks.
        idleFor(3000);
        assertFalse(callService.isActiveCall(sipId));
        assertEquals(app.getString(R.string.call_status_disconnected), callStatus(call));
        assertTrue(call.isFinishing());
    }

    /**
     * The keypad sends the call's tones and opens again once closed; a local recording of the call
     * is kept as a WAV file.
     */
    @Test
    public void keypadAndRecording() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();

        tap(call, R.id.activity_call_main_keypad_button);
        // The keypad is opened for a result; the test takes the requested intent and launches the
        // keypad itself.
        Intent keypadIntent = shadowOf(call).getNextStartedActivityForResult().intent;
        KeypadActivity keypad = launch(KeypadActivity.class, keypadIntent);
        // Typing "12#" must leave exactly "12#" in the number field, so digits and the hash key
        // are both accepted.
        pressKeys(keypad, "12#");
        assertEquals("12#", keypad.numberView.getText().toString());
        // Handing back RESULT_CANCELED with no data acts as closing the keypad, and the next tap
        // must open it again.
        shadowOf(call).receiveResult(keypadIntent, Activity.RESULT_CANCELED, null);
        tap(call, R.id.activity_call_main_keypad_button);
        List<String> opened = new ArrayList<>();
        // Every pending started-for-result intent is drained, so the check passes wherever the
        // reopened keypad sits among them.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(call).getNextStartedActivityForResult()) != null; ) {
            opened.add(next.intent.getComponent().getClassName());
        }
        assertTrue(opened.contains(KeypadActivity.class.getName()));

        // Recording swaps the button label between start and stop, and the two seconds between the
        // taps give the recorder time to write audio.
        tap(call, R.id.activity_call_main_record_button);
        TextView record = call.findViewById(R.id.activity_call_main_record_button);
        assertEquals(app.getString(R.string.ui_stop_recording), record.getText().toString());
        idleFor(2000);
        tap(call, R.id.activity_call_main_record_button);
        assertEquals(app.getString(R.string.ui_start_recording), record.getText().toString());
        // Recordings sit in a folder named after the call id under the app's files directory;
        // listFiles gives null if that folder is missing, and the length check then fails.
        File[] recordings = new File(app.getFilesDir(), "recordings/" + call.currentCall.getId()).listFiles();
        assertEquals(1, recordings.length);
        assertTrue(recordings[0].getName().endsWith(".wav"));
        // More than 44 bytes means there is data past the 44-byte header of a plain PCM WAV file.
        assertTrue(recordings[0].length() > 44);
    }

    /** A second call from the picker; swap the two, join them, then transfer one to the other. */
    @Test
    public void twoCallsAreSwappedJoinedAndTransferred() throws Exception {
        signInForCalls("anna");
        OutcomingAudioCallActivity call = callBruno();
        // Adding a call puts the first call on hold before the second one is placed.
        tap(call, R.id.activity_call_main_add_call);
        waitUntil("the first call on hold", () -> call.currentCall.getHoldState());
        Contact carla = contact("Carla Neri");
        carla.setImage("file:///carla.png");
        // The picked contact is handed to the call screen directly, as if chosen in the picker;
        // the contact screen it asks for is then launched, and its audio button places the second
        // call.
        call.onContactInteraction(carla);
        launchStarted(ContactActivity.class).findViewById(R.id.audio).performClick();
        // Waits until currentCall is the new call with a SIP id other than -1 that the service
        // reports active; by then holdCall holds the first call.
        waitUntil("the second call", () -> call.currentCall.getSipId() != -1 && callService.isActiveCall(call.currentCall.getSipId()));
        assertEquals("Carla Neri", call.currentCall.getTitle());
        assertEquals("Bruno Verdi", call.holdCall.getTitle());

        // Tapping the held call's header swaps the two calls: the held call becomes current and
        // the current call goes on hold.
        tap(call, R.id.activity_call_main_single_in_call_header);
        waitUntil("the swap", () -> call.holdCall.getHoldState() && !call.currentCall.getHoldState());
        assertEquals("Bruno Verdi", call.currentCall.getTitle());
        assertEquals("Carla Neri", call.holdCall.getTitle());
        // Carla's photo goes with her to the hold header, not into Bruno's avatar.
        assertNull(call.findViewById(R.id.activity_call_main_avatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertNotNull(call.findViewById(R.id.activity_call_main_single_in_call_avatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        tap(call, R.id.activity_call_main_join_button);
        // After the join, the other call is no longer on hold and the title lists both callees,
        // separated by commas.
        idleFor(1500);
        assertFalse(call.holdCall.getHoldState());
        assertEquals("Bruno Verdi, Carla Neri",
                ((TextView) call.findViewById(R.id.activity_call_main_title)).getText().toString());

        // Both SIP ids are saved before the transfer, because the screen finishes once it is done.
        int first = call.currentCall.getSipId();
        int second = call.holdCall.getSipId();
        tap(call, R.id.activity_call_main_transfer_button);
        // Four and a half seconds of idle time let the transfer complete and both calls end.
        idleFor(4500);
        assertFalse(callService.isActiveCall(first));
        assertFalse(callService.isActiveCall(second));
        assertTrue(call.isFinishing());
    }
}
