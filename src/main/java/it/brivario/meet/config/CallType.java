/*
 * Two string values give a call's direction, placed or received, and a source-only annotation
 * marks where these values belong.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CallType {
    private CallType() {
        // Empty
    }

    public static final CallType INSTANCE = new CallType();

    public static final String PLACED = "placed";
    public static final String RECEIVED = "received";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
