// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnCallTransferListener {
    void onCallTransferRequest(int callId, String destinationUri);

    void onCallTransferState(int callId, int statusCode, String statusText);
}
