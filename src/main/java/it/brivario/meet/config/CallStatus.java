/*
 * String outcomes recorded for a call, such as answered, missed, rejected, busy or unavailable,
 * with a marker annotation kept only in source.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CallStatus {
    private CallStatus() {
        // Empty
    }

    public static final CallStatus INSTANCE = new CallStatus();

    public static final String ANSWERED = "answered";
    public static final String NOT_ANSWERED = "not_answered";
    public static final String REJECTED = "rejected";
    public static final String MISSED = "missed";
    /**
     * BUSY and UNAVAILABLE reuse the exact text of CallAction.BUSY and CallAction.UNAVAILABLE, so
     * strings from either class look alike.
     */
    public static final String BUSY = "busy";
    public static final String UNAVAILABLE = "unavailable";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
