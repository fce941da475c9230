/*
 * Defines the callback contract a listener implements to hear about call-service events: the
 * service connecting and disconnecting, the call lifecycle, errors at three levels, network and
 * audio-device changes, transfers, SIP info message bodies and readiness flags. Every method
 * returns void, so information flows one way, into the implementer.
 */
package it.brivario.meet.service;

/**
 * Callbacks for call service events.
 */
public interface CallServiceInterface {

    void onCallServiceConnected();

    void onCallServiceDisconnected();

    void onCallError(String errorMsg, int callId, String remoteContact);

    void onCallWarningError(String errorMsg);

    void onCallFatalError(int errorCode, String errorMsg);

    void onCallConnected(int callId, String remoteContact);

    void onCallDisconnected(int callId, String remoteContact, int reason, String reasonMsg, String redirectUrl);

    /**
     * direction is a boxed Integer, so implementers must allow for null.
     */
    void onCallHeld(int callId, Integer direction, String remoteContact);

    void onRemoteAlerting(int callId, int code, long time);

    void onRemoteResolutionChanged(int callId, int width, int height);

    /**
     * Registration failures carry a long account id rather than a call id.
     */
    void onRegistrationFailed(long accId, int statusCode, String statusMsg);

    void onReconnecting();

    void onNetworkAvailable();

    void onNetworkUnavailable();

    void onHeadsetConnected();

    void onHeadsetDisconnected();

    void onBluetoothConnected(String deviceName);

    void onBluetoothDisconnected();

    void onCallTransferRequest(int callId, String dst);

    void onCallTransferState(int callId, int statusCode, String statusText);

    void onReceivedSipInfoMsg(String body);

    void onSipReady(boolean audioReady, boolean videoReady, boolean chatReady, boolean presenceReady);
}
