/*
 * Places an outgoing video call, with the same flow as the audio variant. When SIP reports ready,
 * startCall validates the call, service and token, builds a dial string with a fresh UUID, and
 * dials through startVideoCall, retrying once after a service restart on a -1 id. Disconnects with
 * SIP codes 404/408, 480 and 486 map to the failed, unavailable and busy handlers, which play a
 * tone, show text and finish after a delay. Other codes go to the base class. The local video
 * preview starts hidden, and once connected the screen turns on outgoing video if it is not
 * already sending.
 */
package it.brivario.meet.activity;

import android.os.Bundle;
import android.view.View;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.CallConfig;
import it.brivario.meet.utility.PlayerPhone;

import java.util.UUID;

import timber.log.Timber;

public final class OutcomingVideoCallActivity extends AbstractVideoCallActivity implements OutcomingCallInterface {
    @Override
    public void initUi() {
        super.initUi();
        localVideoFrameView.setVisibility(View.GONE);
        localVideoStateView.setVisibility(View.GONE);
    }

    @Override
    public void onCallConnected(int sipId, String number) {
        super.onCallConnected(sipId, number);
        if (!sendingVideo)
            onVideoClick(videoButtonView);
    }

    @Override
    public void onCallDisconnected(int sipId, String number, int lastStatusCode, String reason, String secureChat) {
        // Same mapping as for audio: 404 and 408 mean failed, 480 means unavailable and 486 means
        // busy; every other code uses the base disconnect handling.
        switch (lastStatusCode) {
            case 404:
            case 408:
                onSipFailed(sipId);
                break;
            case 480:
                onSipUnavailable(sipId);
                break;
            case 486:
                onSipBusy(sipId);
                break;
            default:
                super.onCallDisconnected(sipId, number, lastStatusCode, reason, secureChat);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.logEvent("mv_video_call_out");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSipBusy(int sipId) {
        repeatSound(PlayerPhone.BUSY);
        setCallText(sipId, R.string.txt_call_sip_busy);
        finishCall(sipId, CallConfig.DELAY_FINISH_BUSY);
    }

    @Override
    public void onSipFailed(int sipId) {
        repeatSound(PlayerPhone.UNAVAILABLE);
        setCallText(sipId, R.string.txt_call_sip_failed);
        finishCall(sipId, CallConfig.DELAY_FINISH_UNAVAILABLE);
    }

    @Override
    public void onSipReady(boolean audioCodec, boolean videoCodec, boolean srtpEnabled, boolean ipv6Enabled) {
        super.onSipReady(audioCodec, videoCodec, srtpEnabled, ipv6Enabled);
        startCall();
    }

    @Override
    public void onSipUnavailable(int sipId) {
        repeatSound(PlayerPhone.UNAVAILABLE);
        setCallText(sipId, R.string.txt_call_sip_unavailable);
        finishCall(sipId, CallConfig.DELAY_FINISH_UNAVAILABLE);
    }

    /**
     * Aborts with a fatal error and removes the task if the call, the service or the token is
     * missing. Otherwise it dials once, with one delayed retry allowed.
     */
    private void startCall() {
        if (currentCall == null || callService == null) {
            fatalError();
            finishAndRemoveTask();
            return;
        }
        if (getJWT() == null || getJWT().isEmpty()) {
            fatalError(getString(R.string.txt_sip_failure));
            finishAndRemoveTask();
            return;
        }
        var id = UUID.randomUUID();
        var url = currentCall.getExtension() + "?X-Token=" + getJWT() + "&X-Internal-ID=" + id;
        // The same dial string as for audio, but sent through the video entry point of the call
        // service.
        var callId = callService.startVideoCall(url);
        // On an invalid call id, restart the service and retry once
        if (callId == -1 && retryCall < 1) {
            Timber.e("Invalid ID call, retry…");
            // The retry counter caps this at one retry after the 3500 ms restart delay. A second
            // -1 shows a generic error and finishes.
            retryCall++;
            callService.restart();
            retryCallHandler.postDelayed(this::startCall, 3500L);
        } else if (callId == -1) {
            warningError(getString(R.string.txt_call_generic_error));
            finishCall(callId, CallConfig.DELAY_FINISH);
        } else {
            // The internal UUID and the SIP id are stored on the call only after dialing succeeds.
            currentCall.setId(id.toString());
            currentCall.setSipId(callId);
            startCallText(callId, R.string.txt_call_out);
        }
    }
}
