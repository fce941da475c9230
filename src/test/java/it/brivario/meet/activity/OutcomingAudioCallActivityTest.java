package it.brivario.meet.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
