/*
 * Opens a meeting recording in the BbbViewActivity screen. The base class's event logging is
 * switched off before super.onCreate, this screen logs its own event, and closing requires
 * confirmation.
 */
package it.brivario.meet.activity;

import android.os.Bundle;

import it.brivario.meet.App;

public final class MeetingRecordingActivity extends BbbViewActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        logEvent = false;
        super.onCreate(savedInstanceState);
        confirmCloseActivity = true;

        App.logEvent("mv_meeting_recording");
    }

}
