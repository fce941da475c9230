// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnInitializeListener {
    void onInitializeState(InitializeState state, String message);

    enum InitializeState { START, INFO, WARNING, FAIL, SUCCESS }
}
