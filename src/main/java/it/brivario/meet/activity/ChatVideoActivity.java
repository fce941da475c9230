/*
 * Meeting web view for chat calls: it clears logEvent before super.onCreate and logs mv_chat_audio
 * instead.
 */
package it.brivario.meet.activity;

import android.os.Bundle;

import it.brivario.meet.App;

public final class ChatVideoActivity extends BbbViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logEvent = false;
        super.onCreate(savedInstanceState);
        App.logEvent("mv_chat_audio");
    }
}
