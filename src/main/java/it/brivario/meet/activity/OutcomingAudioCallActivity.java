/*
 * Places an outgoing audio call. When the SIP layer reports ready, startCall checks its
 * preconditions, builds a dial string from the extension, the token and a fresh UUID, and asks
 * callService to dial, retrying once after a service restart if no call id comes back. Disconnects
 * with SIP codes 404, 408, 480 and 486 are routed to the failed, unavailable and busy handlers,
 * which play a tone, show a status text and finish after a delay. Every other code goes to the
 * base class. Once connected, the in-call controls are enabled.
 */
package it.brivario.meet.activity;

import android.os.Bundle;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.config.CallConfig;
import it.brivario.meet.utility.PlayerPhone;

import java.util.UUID;

import timber.log.Timber;

public final class OutcomingAudioCallActivity extends AbstractAudioCallActivity implements OutcomingCallInterface {
    @Override
    public void onCallConnected(int sipId, String number) {
        super.onCallConnected(sipId, number);
        setAddCallButton();
        setTransferButton();
        setHoldButton();
        setKeypadButton();
        setRecordButton();
    }

    @Override
    public void onCallDisconnected(int sipId, String number, int lastStatusCode, String reason, String secureChat) {
        // SIP codes are mapped as follows: 404 Not Found and 408 Request Timeout count as failed,
        // 480 Temporarily Unavailable as unavailable, and 486 Busy Here as busy. Any other code,
        // including a normal hang-up, uses the base handling.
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
        // The view event is logged before super.onCreate runs.
        App.logEvent("mv_audio_call_out");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSipBusy(int sipId) {
        repeatSound(PlayerPhone.BUSY);
        setCallText(sipId, R.string.txt_call_sip_busy);
        // Busy waits longer before finishing than failed or unavailable.
        finishCall(sipId, CallConfig.DELAY_FINISH_BUSY);
    }

    @Override
    public void onSipFailed(int sipId) {
        // Failed differs from unavailable only in its text; it uses the same tone and the same
        // finish delay.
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

    private void startCall() {
        // Preconditions: a current call and a bound call service are required. Without them the
        // activity reports a fatal error and removes its whole task.
        if (currentCall == null || callService == null) {
            fatalError();
            finishAndRemoveTask();
            return;
        }
        // A missing or empty token cannot authenticate the dial string, so the activity aborts the
        // same way, with a SIP failure message.
        if (getJWT() == null || getJWT().isEmpty()) {
            fatalError(getString(R.string.txt_sip_failure));
            finishAndRemoveTask();
            return;
        }
        var id = UUID.randomUUID();
        // The extension plus query parameters. For example, extension 200 becomes
        // "200?X-Token=<token>&X-Internal-ID=<uuid>", and the UUID is stored on the call if
        // dialing succeeds.
        var url = currentCall.getExtension() + "?X-Token=" + getJWT() + "&X-Internal-ID=" + id;
        var callId = callService.startCall(url);
        // On an invalid call id, restart the service and retry once
        if (callId == -1 && retryCall < 1) {
            Timber.e("Invalid ID call, retry…");
            // Incrementing the counter limits this to one retry. A second -1 with retryCall
            // already at 1 falls through to the error branch. The 3500 ms delay gives the
            // restarted service time before the retry.
            retryCall++;
            callService.restart();
            retryCallHandler.postDelayed(this::startCall, 3500L);
        } else if (callId == -1) {
            warningError(getString(R.string.txt_call_generic_error));
            // The failed id, -1, is passed to finishCall here, because no SIP call was created.
            finishCall(callId, CallConfig.DELAY_FINISH);
        } else {
            // On success, the UUID sent as X-Internal-ID and the SIP call id are both recorded on
            // the current call, which links the two identifiers.
            currentCall.setId(id.toString());
            currentCall.setSipId(callId);
            startCallText(callId, R.string.txt_call_out);
        }
    }
}
