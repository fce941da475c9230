/*
 * String tags that mark a history entry as a call or a conference; the annotation, kept only in
 * source, marks where these tags belong.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class HistoryType {
    private HistoryType() {
        // Empty
    }

    public static final HistoryType INSTANCE = new HistoryType();

    public static final String CALL = "call";
    public static final String CONFERENCE = "conference";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
