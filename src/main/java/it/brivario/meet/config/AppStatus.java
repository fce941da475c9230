/*
 * Integer status codes for the app, each built by adding one to the previous, plus a marker
 * annotation kept only in source.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppStatus {
    private AppStatus() {
        // Empty
    }

    public static final AppStatus INSTANCE = new AppStatus();

    public static final int IDLE = 0;

    /**
     * Chaining keeps the codes consecutive: IDLE 0, IN_CALL 1, IN_CONFERENCE 2, TESTING 3.
     */
    public static final int IN_CALL = IDLE + 1;
    public static final int IN_CONFERENCE = IN_CALL + 1;

    public static final int TESTING = IN_CONFERENCE + 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
