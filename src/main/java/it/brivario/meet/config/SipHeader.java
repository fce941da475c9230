/*
 * Names of custom SIP headers with the X- prefix, for an internal id, a token and an answer id.
 */
package it.brivario.meet.config;

public final class SipHeader {
    private SipHeader() {
        // Empty
    }

    public static final SipHeader INSTANCE = new SipHeader();

    public static final String X_INTERNAL_ID = "X-Internal-ID";
    public static final String X_TOKEN = "X-Token";
    public static final String X_ANSWER_ID = "X-Answer-ID";
}
