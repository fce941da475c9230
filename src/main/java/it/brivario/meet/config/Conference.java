/*
 * A single conference action string, "create", with a source-only annotation marking where such
 * action values are expected.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Conference {
    private Conference() {
        // Empty
    }

    public static final Conference INSTANCE = new Conference();

    public static final String CREATE = "create";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
