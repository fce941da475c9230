/*
 * Tests how app calls and native phone calls affect each other. NativePhoneCallReceiver is fed
 * phone-state intents by hand. The TelephonyManager and TelecomManager shadows provide a native
 * call in progress and a registered phone account. The ShadowTelecom of CallTestBase records
 * through nativeCallEnded whether the app ended the native call.
 */
package it.brivario.meet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import it.brivario.meet.CallTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.AnswerSlimActivity;
import it.brivario.meet.activity.DialpadActivity;
import it.brivario.meet.activity.IncomingAudioCallActivity;
import it.brivario.meet.activity.OutcomingAudioCallActivity;
import it.brivario.meet.api.ServiceFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * ShadowTelecom is installed for these tests, and its nativeCallEnded flag is read after the
 * answer.
 */
@Config(shadows = CallTestBase.ShadowTelecom.class)
public class NativePhoneCallReceiverTest extends CallTestBase {

    /** The system hands the phone state to the receiver of the manifest (Robolectric does not). */
    private void phoneState(String state) {
        // Builds the same phone-state broadcast, with EXTRA_STATE, that the receiver declared in
        // the manifest would get.
        new NativePhoneCallReceiver().onReceive(app,
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /** Job 35: answering a native call puts the app call on hold; hanging it up resumes the app call. */
    @Test
    public void nativeCallHoldsTheAppCall() throws Exception {
        signInForCalls("anna");
        DialpadActivity dialpad = launch(DialpadActivity.class);
        pressKeys(dialpad, "202");
        dialpad.onDialpadCallClick(null);
        OutcomingAudioCallActivity call = launchStarted(OutcomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);

        // Ringing followed by offhook means the native call was answered, and the app call goes on
        // hold.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        waitForStatus(call, R.string.onhold);
        assertTrue(call.currentCall.getHoldState());

        // Going back to idle resumes the app call, clears its hold flag and starts the outgoing
        // call screen again.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        waitForStatus(call, R.string.call_established);
        assertFalse(call.currentCall.getHoldState());
        assertEquals(OutcomingAudioCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** An app call during a native one is busy, or (when the setting allows) answering ends the native call. */
    @Test
    public void appCallDuringANativeCall() throws Exception {
        signInForCalls("anna");
        // A native call is already offhook before Carla calls. Her call is answered busy: the
        // newest history entry says "busy", and no screen is started.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        server.call("carla", "anna", false);
        waitUntil("the busy answer", () -> "busy".equals(
                ServiceFactory.createHistoryService().get(1, 40).blockingFirst().getResults().get(0).getCallStatus()));
        assertNull(nextStartedActivity());

        // The app's self-managed phone account, as the telecom service keeps it once registered.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A phone account for MyConnectionService is registered with the app and enabled in the
        // telecom shadow. With the accept_incoming_call_on_gsm preference on, answering Bruno is
        // allowed.
        PhoneAccountHandle account = new PhoneAccountHandle(new ComponentName(app, MyConnectionService.class), app.getPackageName());
        app.setPhoneAccount(account);
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).enablePhoneAccount(account, true);
        app.savePreference("accept_incoming_call_on_gsm", true);
        server.call("bruno", "anna", false);
        AnswerSlimActivity answer = launchWhenStarted(AnswerSlimActivity.class);
        answer.onAnswerClick(null);

        // Answering ended the native call through telecom, and the app call then connects.
        assertTrue(ShadowTelecom.nativeCallEnded);
        IncomingAudioCallActivity call = launchStarted(IncomingAudioCallActivity.class);
        waitForStatus(call, R.string.call_status_connected);
    }
}
