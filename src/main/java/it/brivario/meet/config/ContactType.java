package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ContactType {
    public static final String DEVICE = "device";
    public static final String SIMCARD = "simcard";
    public static final String SIMCARD2 = "simcard2";
    /**
     * GOOGLE is the Android Google account type. BRIVARIO also uses a reverse-domain value
     * rather than a plain word.
     */
    public static final String GOOGLE = "com.google";
    public static final String BRIVARIO = "it.brivario";
    public static final String OTHER = "other";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
