// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnRegistrationListener {
    void onRegistered(long accountId);

    void onUnRegistered(long accountId);

    void onRegistrationFailed(long accountId, int statusCode, String statusText);
}
