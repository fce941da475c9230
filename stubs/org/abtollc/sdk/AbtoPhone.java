// Stand-in for the org.abtollc SIP SDK's phone (a vendor SDK that no registry serves). No SIP
// signalling or media can run here, so this is a plain state machine: it keeps the accounts of
// its AbtoPhoneCfg and the calls it was asked to make, and reports every change to the listeners
// on the main looper, as the SDK does. A started call is answered at once: remote alerting (180),
// then connected; a call to the account's own user finds it busy (486). Audio routes go to the
// platform AudioManager; a recording is a WAV file of silence as long as the recording ran.
package org.abtollc.sdk;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.TreeMap;

public class AbtoPhone {
    public enum Rotation { ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270 }

    // The recordings are 8 kHz, 16-bit, mono PCM.
    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AbtoPhoneCfg config = new AbtoPhoneCfg();
    // Calls by id; an id is the lowest one not in use, as SIP stacks hand them out.
    private final TreeMap<Integer, Call> calls = new TreeMap<>();
    private boolean initialized;
    private int currentCallId = -1;

    private OnCallConnectedListener callConnectedListener;
    private OnCallDisconnectedListener2 callDisconnectedListener;
    private OnCallTransferListener callTransferListener;
    private OnInfoEventListener infoEventListener;
    private OnCallHeldListener callHeldListener;
    private OnRemoteAlertingListener remoteAlertingListener;
    private OnToneReceivedListener toneReceivedListener;
    private OnVideoEventListener videoEventListener;
    private OnRegistrationListener registrationListener;
    private OnInitializeListener initializeListener;

    private static final class Call {
        final int id;
        final long accountId;
        final String remoteContact;
        final boolean video;
        boolean connected;
        OnCallHeldListener.HoldState holdState = OnCallHeldListener.HoldState.NONE;
        File recording;
        long recordingStart;

        Call(int id, long accountId, String remoteContact, boolean video) {
            this.id = id;
            this.accountId = accountId;
            this.remoteContact = remoteContact;
            this.video = video;
        }
    }

    AbtoPhone(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AbtoPhoneCfg getConfig() {
        return config;
    }

    public String version() {
        return "stand-in";
    }

    /** Registers every account that was added with register set, and reports each one. */
    public void register() throws RemoteException {
        for (AbtoPhoneCfg.Account account : new ArrayList<>(config.accounts)) {
            if (account.register) {
                post(() -> {
                    if (registrationListener != null) registrationListener.onRegistered(account.id);
                });
            }
        }
    }

    /** Starts the stack: START, then SUCCESS, to the initialize listener. */
    public void initializeForeground(Notification notification) {
        initialized = true;
        post(() -> {
            if (initializeListener != null) initializeListener.onInitializeState(OnInitializeListener.InitializeState.START, null);
        });
        post(() -> {
            if (initialized && initializeListener != null) {
                initializeListener.onInitializeState(OnInitializeListener.InitializeState.SUCCESS, null);
            }
        });
    }

    public void stopForeground() {
        // Nothing runs in the foreground here: the stack lives in the app's own process.
    }

    /** Ends every call (reported as disconnected) and stops the stack. */
    public void destroy() {
        for (Integer id : new ArrayList<>(calls.keySet())) {
            hangUp(id);
        }
        initialized = false;
    }

    /** Ends every call and starts the stack again. */
    public void restartSip() throws RemoteException {
        destroy();
        initializeForeground(null);
    }

    public int startCall(String destination, long accountId) throws RemoteException {
        return start(destination, accountId, false);
    }

    public int startVideoCall(String destination, long accountId) throws RemoteException {
        return start(destination, accountId, true);
    }

    /** Returns the new call's id, or -1 when the stack is not running or the account is unknown. */
    private int start(String destination, long accountId, boolean video) {
        AbtoPhoneCfg.Account account = config.getAccount(accountId);
        if (!initialized || account == null || destination == null || destination.isEmpty()) {
            return -1;
        }
        int id = 0;
        while (calls.containsKey(id)) id++;
        // Headers after "?" travel in the INVITE, not in the contact.
        String target = destination.split("\\?", 2)[0];
        if (!target.contains("@")) target = target + "@" + account.domain;
        if (!target.startsWith("sip:") && !target.startsWith("sips:")) target = "sip:" + target;
        Call call = new Call(id, accountId, "<" + target + ">", video && account.video);
        calls.put(id, call);
        currentCallId = id;
        if (target.startsWith("sip:" + account.user + "@")) {
            // The account's own user is this phone, whose line this very call takes.
            end(call, 486, "Busy Here");
            return id;
        }
        post(() -> {
            if (calls.get(call.id) == call && remoteAlertingListener != null) {
                remoteAlertingListener.onRemoteAlerting(call.id, 180, call.accountId);
            }
        });
        post(() -> {
            if (calls.get(call.id) != call) return;
            call.connected = true;
            call.holdState = OnCallHeldListener.HoldState.ACTIVE;
            if (callConnectedListener != null) callConnectedListener.onCallConnected(call.id, call.remoteContact);
        });
        return id;
    }

    /** Ends the call: 200 once it was connected, 487 while it was still being set up. */
    public void hangUp(int callId) {
        Call call = calls.get(callId);
        if (call == null) return;
        end(call, call.connected ? 200 : 487, call.connected ? "OK" : "Request Terminated");
    }

    private void end(Call call, int code, String text) {
        calls.remove(call.id);
        if (call.recording != null) finishRecording(call);
        if (currentCallId == call.id) currentCallId = calls.isEmpty() ? -1 : calls.firstKey();
        post(() -> {
            if (callDisconnectedListener != null) {
                callDisconnectedListener.onCallDisconnected(call.id, call.remoteContact, code, text, null);
            }
        });
    }

    public boolean isVideoCall(int callId) {
        Call call = calls.get(callId);
        return call != null && call.video;
    }

    public boolean isActiveCall(int callId) {
        Call call = calls.get(callId);
        return call != null && call.connected;
    }

    public void setCurrentCall(int callId) throws RemoteException {
        if (calls.containsKey(callId)) currentCallId = callId;
    }

    /** Puts a connected call on hold, or takes a held one off hold, and reports the new state. */
    public void holdRetriveCall(int callId) throws RemoteException {
        Call call = calls.get(callId);
        OnCallHeldListener.HoldState state;
        if (call == null || !call.connected) {
            state = OnCallHeldListener.HoldState.ERROR;
        } else {
            call.holdState = call.holdState == OnCallHeldListener.HoldState.LOCAL_HOLD
                    ? OnCallHeldListener.HoldState.ACTIVE : OnCallHeldListener.HoldState.LOCAL_HOLD;
            state = call.holdState;
        }
        post(() -> {
            if (callHeldListener != null) callHeldListener.onCallHeld(callId, state);
        });
    }

    /** Joins every connected call into one conference; held calls are taken off hold. */
    public void joinAllCallsToConf() throws RemoteException {
        for (Call call : calls.values()) {
            if (!call.connected) continue;
            if (call.holdState == OnCallHeldListener.HoldState.LOCAL_HOLD) {
                call.holdState = OnCallHeldListener.HoldState.ACTIVE;
                post(() -> {
                    if (callHeldListener != null) callHeldListener.onCallHeld(call.id, OnCallHeldListener.HoldState.ACTIVE);
                });
            }
        }
    }

    /** Blind transfer: the far end is referred to the address; its final answer is reported. */
    public void callXfer(int callId, String address) throws RemoteException {
        Call call = calls.get(callId);
        boolean accepted = call != null && call.connected && address != null && !address.isEmpty();
        reportTransfer(callId, accepted);
    }

    /**
     * Attended transfer: the far end of the first call is connected to the far end of the second,
     * whose call with this phone the transfer replaces: that far end hangs it up.
     */
    public void attendedTransferCall(int callId, int callIdToConnect) throws RemoteException {
        Call call = calls.get(callId);
        Call other = calls.get(callIdToConnect);
        boolean accepted = callId != callIdToConnect && call != null && call.connected && other != null && other.connected;
        reportTransfer(callId, accepted);
        if (accepted) end(other, 200, "OK");
    }

    private void reportTransfer(int callId, boolean accepted) {
        int code = accepted ? 200 : 481;
        String text = accepted ? "OK" : "Call/Transaction Does Not Exist";
        post(() -> {
            if (callTransferListener != null) callTransferListener.onCallTransferState(callId, code, text);
        });
    }

    public void sendTone(int callId, char tone) throws RemoteException {
        // No media stream runs here to carry the digit.
    }

    public void setMicrophoneMute(boolean mute) throws RemoteException {
        audioManager().setMicrophoneMute(mute);
    }

    public void setSpeakerphoneOn(boolean on) {
        audioManager().setSpeakerphoneOn(on);
    }

    @SuppressWarnings("deprecation")
    public void setBluetoothOn(boolean on) {
        AudioManager audioManager = audioManager();
        if (on) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(on);
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Starts writing the call to a WAV file at the path given. */
    public void startRecording(int callId, String path) throws RemoteException {
        Call call = calls.get(callId);
        if (call == null) throw new RemoteException("No call " + callId);
        if (call.recording != null) finishRecording(call);
        File file = new File(path);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            writeWavHeader(out, 0);
        } catch (IOException e) {
            throw new RemoteException("Unable to record to " + path + ": " + e.getMessage());
        }
        call.recording = file;
        call.recordingStart = SystemClock.elapsedRealtime();
    }

    public void stopRecording(int callId) throws RemoteException {
        Call call = calls.get(callId);
        if (call != null && call.recording != null) finishRecording(call);
    }

    // No audio reaches this stack, so the recording holds silence for as long as it ran.
    private void finishRecording(Call call) {
        long millis = Math.max(0, SystemClock.elapsedRealtime() - call.recordingStart);
        int dataLength = (int) (millis * BYTES_PER_SECOND / 1000) & ~1;
        try (RandomAccessFile out = new RandomAccessFile(call.recording, "rw")) {
            out.setLength(44 + dataLength);
            out.seek(0);
            writeWavHeader(out, dataLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
        call.recording = null;
    }

    private static void writeWavHeader(RandomAccessFile out, int dataLength) throws IOException {
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(BYTES_PER_SECOND));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }

    // No camera or video stream runs here: the video controls have nothing to act on.
    public void setVideoWindows(int callId, SurfaceView localView, SurfaceView remoteView) {
    }

    public void switchCameraToFront(int callId, boolean front) throws RemoteException {
    }

    public void muteLocalVideo(int callId, boolean mute) throws RemoteException {
    }

    public void rotateCapturer(int callId, Rotation rotation) throws RemoteException {
    }

    public void rotateLocalVideo(int callId, Rotation rotation) throws RemoteException {
    }

    public void rotateRemoteVideo(int callId, Rotation rotation) throws RemoteException {
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setCallConnectedListener(OnCallConnectedListener listener) {
        callConnectedListener = listener;
    }

    public void setCallDisconnectedListener(OnCallDisconnectedListener2 listener) {
        callDisconnectedListener = listener;
    }

    public void setCallTransferListener(OnCallTransferListener listener) {
        callTransferListener = listener;
    }

    public void setInfoEventListener(OnInfoEventListener listener) {
        infoEventListener = listener;
    }

    public void setOnCallHeldListener(OnCallHeldListener listener) {
        callHeldListener = listener;
    }

    public void setRemoteAlertingListener(OnRemoteAlertingListener listener) {
        remoteAlertingListener = listener;
    }

    public void setToneReceivedListener(OnToneReceivedListener listener) {
        toneReceivedListener = listener;
    }

    public void setVideoEventListener(OnVideoEventListener listener) {
        videoEventListener = listener;
    }

    public void setRegistrationStateListener(OnRegistrationListener listener) {
        registrationListener = listener;
    }

    public void setInitializeListener(OnInitializeListener listener) {
        initializeListener = listener;
    }
}
