/*
 * Voice message settings: sampling and encoding rates both set to 32000, and the AAC MIME type
 * "audio/aac".
 */
package it.brivario.meet.config;

public final class MessageVoice {
    private MessageVoice() {
        // Empty
    }

    public static final MessageVoice INSTANCE = new MessageVoice();

    public static final int SAMPLING_RATE = 32000;
    public static final int ENCODING_RATE = 32000;

    public static final String MIME = "audio/aac";
}
