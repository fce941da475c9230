/*
 * Callbacks an outgoing call screen implements for busy, failed and unavailable outcomes, keyed by
 * SIP id.
 */
package it.brivario.meet.activity;

public interface OutcomingCallInterface {
    void onSipBusy(int sipId);

    void onSipFailed(int sipId);

    void onSipUnavailable(int sipId);
}
