package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DestinationType {
    private DestinationType() {
        // Empty
    }

    public static final DestinationType INSTANCE = new DestinationType();

    public static final String NUMBER = "number";
    /**
     * The value is "mv", not "brivario", so compare against the constant and not its name.
     */
    public static final String BRIVARIO = "mv";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
