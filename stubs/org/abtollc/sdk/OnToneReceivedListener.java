// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnToneReceivedListener {
    void onToneReceived(int callId, char tone);
}
