/*
 * Distinct integer request codes for participants and two speech inputs.
 */
package it.brivario.meet.config;

public final class RequestCode {
    public static final int PARTICIPANTS = 7;
    public static final int SPEECH_DESC = 10;
    public static final int SPEECH_TITLE = 11;
}
