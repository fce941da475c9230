// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): see AbtoPhone.
package org.abtollc.sdk;

public interface OnCallHeldListener {
    void onCallHeld(int callId, HoldState state);

    enum HoldState {
        NONE(0), ACTIVE(1), LOCAL_HOLD(2), REMOTE_HOLD(3), ERROR(4);

        private final int value;

        HoldState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
