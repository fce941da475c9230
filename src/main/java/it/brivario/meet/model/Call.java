/*
 * Describes one call for display and for Android parceling: who it is with, its audio and video
 * flags, hold state and timing. Several getters return a fallback for a missing value.
 * getExtension and getOrigin also write their result back into the field, so reading can change
 * state. The static getSanitizedNumber reduces a dialled string to the characters kept for
 * dialling, and clone gives a shallow copy.
 */
package it.brivario.meet.model;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import it.brivario.meet.utility.DateManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

import lombok.SneakyThrows;

import org.parceler.Parcel;

@Parcel
final public class Call implements Cloneable {
    /**
     * Source-only marker that limits origin values to INTERNAL or EXTERNAL when lint checks run.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EXTERNAL, INTERNAL})
    public @interface Origin {
    }

    static public final String INTERNAL = "internal";
    static public final String EXTERNAL = "external";

    public boolean audio;
    public String callToAnswer, contactId, deviceType;
    public boolean holdState;
    public String id;
    public String labelColor;
    public String photo;
    public long startedTime;
    public String subtitle;
    public Date timestamp;
    public String title;
    public boolean video;
    /**
     * Defaults are an empty extension, EXTERNAL origin and sipId -1; setters or a parcel read can
     * still set the String fields to null.
     */
    public String extension = "";
    @Origin
    public String origin = EXTERNAL;
    public int sipId = -1;

    /**
     * Drops every character other than digits, #, * and +, then turns each + into 00. For example,
     * "+39 (06) 123-45" becomes "+390612345" and then "00390612345". A null destination throws.
     */
    static public String getSanitizedNumber(String destination) {
        return destination.replaceAll("[^#*+\\d]", "").replace("+", "00");
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the timestamp Date with the
     * original; SneakyThrows lets the checked exception pass without a catch.
     */
    @NonNull
    @Override
    @SneakyThrows
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean getAudio() {
        return this.audio;
    }

    public String getCallToAnswer() {
        return this.callToAnswer;
    }

    public String getContactId() {
        return this.contactId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    /**
     * Cleans the stored extension in place on each call, so later reads and parceling see the
     * cleaned value; null stays null.
     */
    public String getExtension() {
        if (this.extension != null) {
            this.extension = Call.getSanitizedNumber(this.extension);
        }

        return this.extension;
    }

    public boolean getHoldState() {
        return this.holdState;
    }

    public String getId() {
        return this.id;
    }

    public String getLabelColor() {
        if (this.labelColor == null || this.labelColor.isEmpty()) {
            return "gray";
        }

        return this.labelColor;
    }

    /**
     * A null origin is derived from contactId and then stored. An id starting with "user_" gives
     * INTERNAL; anything else, including a null id, gives EXTERNAL.
     */
    @Origin
    public String getOrigin() {
        if (this.origin == null) {
            if (this.contactId != null && this.contactId.startsWith("user_")) {
                this.origin = INTERNAL;
            } else {
                this.origin = EXTERNAL;
            }
        }

        return this.origin;
    }

    public String getPhoto() {
        if (this.photo == null) return "";

        return this.photo;
    }

    public int getSipId() {
        return sipId;
    }

    public long getStartedTime() {
        return this.startedTime;
    }

    public String getSubtitle() {
        if (this.subtitle == null) return "";

        return this.subtitle;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        if (this.title == null) return "";

        return this.title;
    }

    public boolean getVideo() {
        return this.video;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setCallToAnswer(String callToAnswer) {
        this.callToAnswer = callToAnswer;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHoldState(boolean holdState) {
        this.holdState = holdState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setOrigin(@Origin String origin) {
        this.origin = origin;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSipId(int sipId) {
        this.sipId = sipId;
    }

    public void setStartedTime(long startedTime) {
        this.startedTime = startedTime;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * A null argument sets the current time instead of clearing the field; otherwise the string is
     * parsed by DateManager.getDate.
     */
    public void setTimestamp(String timestamp) {
        if (timestamp != null) {
            this.timestamp = DateManager.getDate(timestamp);
        } else {
            this.timestamp = new Date();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
