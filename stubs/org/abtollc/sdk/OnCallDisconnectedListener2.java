// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnCallDisconnectedListener2 {
    void onCallDisconnected(int callId, String remoteContact, int statusCode, String statusText);

    void onCallDisconnected(int callId, String remoteContact, int statusCode, String statusText, String sipPacket);
}
