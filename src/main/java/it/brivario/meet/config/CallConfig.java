/*
 * Integer timing constants for call handling: an answer timeout, a response timeout and finish
 * delays named for the case each belongs to.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Unlike most classes here it has no private constructor, so it can be instantiated.
 */
public final class CallConfig {
    public static final int TIMEOUT_ANSWER = 45000;

    public static final int TIMEOUT_RESPONSE = 12000;

    public static final int DELAY_FINISH = 1500;
    public static final int DELAY_FINISH_NO_DELAY = 10;
    public static final int DELAY_FINISH_INCOMING = 2500;
    public static final int DELAY_FINISH_HANGUP = 3000;
    /**
     * REJECT sits one above BUSY, and NO_ANSWER, UNAVAILABLE and NO_RESPONSE sit one, two and
     * three above HANGUP, so no two finish delays share a number.
     */
    public static final int DELAY_FINISH_REJECT = 10001;
    public static final int DELAY_FINISH_BUSY = 10000;

    public static final int DELAY_FINISH_NO_ANSWER = 3001;
    public static final int DELAY_FINISH_UNAVAILABLE = 3002;
    public static final int DELAY_FINISH_NO_RESPONSE = 3003;

    public static final int DELAY_NOTIFICATION = 85;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Conf {
    }
}
