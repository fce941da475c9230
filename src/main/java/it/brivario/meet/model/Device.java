/*
 * Describes a client device: app and OS versions, brand, name, language, registration id, and a
 * type drawn from the string constants. The one-argument constructor fills every field except
 * language from BuildConfig and android.os.Build, with environment fixed to "production" and type
 * set to MOBILE_FCM. The empty constructor leaves all fields null.
 */
package it.brivario.meet.model;

import android.os.Build;

import it.brivario.meet.BuildConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelled device description. The SerializedName names give the external key of each field.
 */
@Parcel
public final class Device {
    /**
     * String values for type; the one-argument constructor always picks MOBILE_FCM.
     */
    public static final String MOBILE_APN = "mobile-apn";
    public static final String MOBILE_FCM = "mobile-fcm";
    public static final String SIP = "sip";
    public static final String UNKNOWN = "unknown";
    public static final String WEB_FCM = "web-fcm";

    @SerializedName("app_version")
    String appVersion;
    @SerializedName("brand")
    String brand;
    @SerializedName("environment")
    String environment;
    @SerializedName("language")
    String language;
    @SerializedName("name")
    String name;
    @SerializedName("os_name")
    String osName;
    @SerializedName("os_version")
    String osVersion;
    @SerializedName("registration_id")
    String registrationId;
    @SerializedName("type")
    String type;

    /**
     * Leaves every field null; Device$$Parcelable.read uses it and then assigns each field.
     */
    public Device() {
    }

    public Device(String registrationId) {
        this.appVersion = BuildConfig.VERSION_NAME;
        this.brand = Build.BRAND;
        this.environment = "production";
        this.name = Build.DEVICE;
        this.osName = "android";
        this.osVersion = Build.VERSION.RELEASE;
        this.type = MOBILE_FCM;
        this.registrationId = registrationId;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The one-argument constructor leaves language null, so this setter is the only place here
     * that fills it.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * SOURCE retention means the annotation is discarded at compile time; it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
