/*
 * Answers an incoming video call once SIP is ready. After the base UI setup it shows the local
 * video views, then builds an answer address from the current call and token and starts the video
 * call through the call service. When the service returns SIP id -1, it restarts the service and
 * retries once; a second failure ends the call.
 */
package it.brivario.meet.activity;

import android.os.Bundle;
import android.view.View;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.CallConfig;

import timber.log.Timber;

public final class IncomingVideoCallActivity extends AbstractVideoCallActivity {

    @Override
    public void initUi() {
        super.initUi();

        // Makes the local preview frame and its state view visible once the base views are
        // initialised.
        localVideoFrameView.setVisibility(View.VISIBLE);
        localVideoStateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.logEvent("mv_video_call_in");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSipReady(boolean videoCall, boolean extendedEncryption, boolean shortInviteFormat, boolean acceptOnlyTlsMessages) {
        super.onSipReady(videoCall, extendedEncryption, shortInviteFormat, acceptOnlyTlsMessages);
        startCall();
    }

    private void startCall() {
        // Without a current call or a call service there is nothing to answer, so the activity
        // reports the error and ends its task.
        if (currentCall == null || callService == null) {
            fatalError();
            finishAndRemoveTask();
            return;
        }
        if (getJWT() == null || getJWT().isEmpty()) {
            fatalError(getString(R.string.string_token_not_retrieved));
            finishAndRemoveTask();
            return;
        }

        // The token and the call id travel as query parameters on the answer address, e.g.
        // answerAddress?X-Token=T&X-Answer-ID=5.
        String callUrl = currentCall.getCallToAnswer() + "?X-Token=" + getJWT() + "&X-Answer-ID=" + currentCall.getId();
        int sipId = callService.startVideoCall(callUrl);
        // -1 means the call could not be started; retry once after restarting the service
        if (sipId == -1 && retryCall < 1) {
            Timber.i("Invalid ID call, retry…");
            retryCall += 1;
            callService.restart();
            // Because retryCall reaches 1 here, a second -1 on the delayed attempt falls through
            // to the failure branch below.
            retryCallHandler.postDelayed(this::startCall, 3500);
            return;
        }

        if (sipId == -1) {
            fatalError();
            // The call is finished with the invalid id -1.
            finishCall(sipId, CallConfig.DELAY_FINISH);
        } else {
            // The SIP id is stored on the call so later actions, such as sending tones from the
            // keypad, can address this call.
            this.currentCall.setSipId(sipId);
            startCallText(sipId, R.string.incoming_video_call_status);
        }
    }
}
