package it.brivario.meet.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class OutcomingAudioCallActivityTest extends CallTestBase {

    /** A busy answer (here: the user's own line, which this very call takes) shows "busy", then closes. */
    @Test
    public void busyAnswerIsShownThenTheScreenCloses() throws Exception {
        signInForCalls("anna");
        DialpadActivity dialpad = launch(DialpadActivity.class);
        pressKeys(dialpad, "201");
        dialpad.onDialpadCallClick(null);

        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.txt_call_sip_busy);
        idleFor(8000);
        assertFalse(call.isFinishing());
        idleFor(2000);
        assertTrue(call.isFinishing());
    }

    /** Do Not Disturb for priority calls only (the setting's 1) is warned of as the call starts. */
    @Test
    public void priorityOnlyDoNotDisturbIsWarnedOf() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        signInForCalls("anna");
        DialpadActivity dialpad = launch(DialpadActivity.class);
        pressKeys(dialpad, "201");
        dialpad.onDialpadCallClick(null);

        launchStarted(OutcomingAudioCallActivity.class);
        assertTrue(toasts().contains(app.getString(R.string.dnd_achtung)));
    }
}
