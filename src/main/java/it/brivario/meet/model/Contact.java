/*
 * Represents a contact for Gson mapping, through the SerializedName keys, and for passing between
 * Android components with Parceler. Most getters substitute a fallback for a missing value instead
 * of returning null, while the fields keep the raw data. getSubtitle also stores its fallback back
 * into the field. toParticipant copies the raw identity and display fields into a new Participant,
 * so those fallbacks do not carry over.
 */
package it.brivario.meet.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class Contact extends ItemAbstract implements ParticipantInterface {
    /**
     * Source-only marker that limits type values to the three constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FAVOURITE, EXTERNAL, INTERNAL})
    public @interface Type {
    }

    static public final String FAVOURITE = "favourite";
    static public final String EXTERNAL = "external";
    static public final String INTERNAL = "internal";

    @SerializedName("audio")
    boolean hasAudio;
    @SerializedName("chat")
    boolean hasChat;
    @SerializedName("conference")
    boolean hasConference;
    @SerializedName("video")
    boolean hasVideo;

    @SerializedName("destinations")
    List<Destination> destinations;
    @SerializedName("extension")
    String extension;
    @SerializedName("favourite")
    boolean favourite;
    @SerializedName("image")
    String image;
    @SerializedName("label_color")
    String labelColor;
    @SerializedName("label_text")
    String labelText;
    @SerializedName("subtitle")
    String subtitle;
    @SerializedName("title")
    String title;
    @SerializedName("type")
    String type;
    @SerializedName("type_name")
    String typeName;

    /* Private Fields */
    private String phoneState = "idle";
    /**
     * Private, with phoneState starting at "idle" and presence at "available"; the Parcel wrapper
     * sets these by reflection and can store null.
     */
    private String presence = "available";
    private String statusMessage, thumbnail;

    /**
     * Creates the list on first add, so a contact whose list was null ends up with a one-element
     * list.
     */
    public void addDestination(final Destination destination) {
        if (this.destinations == null) this.destinations = new ArrayList<>();

        this.destinations.add(destination);
    }

    public List<Destination> getDestinations() {
        return this.destinations;
    }

    public String getExtension() {
        return this.extension == null ? "" : this.extension;
    }

    public boolean getFavourite() {
        return this.favourite;
    }

    public String getImage() {
        if (image == null) {
            return "";
        }

        return image;
    }

    /**
     * A null or empty color falls back to a fixed color string, so an unset color never reaches
     * the caller as null.
     */
    public String getLabelColor() {
        if (this.labelColor == null || this.labelColor.isEmpty()) {
            return "#48516B";
        }

        return this.labelColor;
    }

    /**
     * Trims the text. Null or whitespace-only text such as "  " gives "?", while " AB " gives
     * "AB".
     */
    public String getLabelText() {
        if (this.labelText == null || this.labelText.trim().isEmpty()) {
            return "?";
        }

        return this.labelText.trim();
    }

    /**
     * Returned with no fallback, so it is null if a null was set or read from a parcel.
     */
    public String getPhoneState() {
        return this.phoneState;
    }

    /**
     * A null presence reads as "available", the same value the field starts with.
     */
    @Presence.Status
    public String getPresence() {
        if (this.presence == null) {
            return "available";
        }

        return this.presence;
    }

    public String getStatusMessage() {
        return this.statusMessage == null ? "" : this.statusMessage;
    }

    /**
     * Resolves in place: a null subtitle becomes "", an empty one takes the extension, and a null
     * extension leaves "". Once a non-empty extension has been copied in, a later setExtension no
     * longer affects the subtitle.
     */
    @Override
    public String getSubtitle() {
        if (this.subtitle == null) this.subtitle = "";

        if (this.subtitle.isEmpty()) {
            this.subtitle = this.extension;
        }

        if (this.subtitle == null) this.subtitle = "";

        return this.subtitle;
    }

    @Override
    public String getThumbnail() {
        if (this.thumbnail == null) return "";

        return this.thumbnail;
    }

    public boolean hasAudio() {
        return this.hasAudio;
    }

    public boolean hasChat() {
        return this.hasChat;
    }

    public boolean hasVideo() {
        return this.hasVideo;
    }

    @Override
    public String getTitle() {
        if (this.title == null) return "?";

        return this.title;
    }

    /**
     * A null type returns a fixed default string rather than one of the three Type constants.
     */
    public String getType() {
        if (this.type == null) {
            return "it.brivario";
        }

        return this.type;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setDestinations(List<Destination> destinations) {
        this.destinations = destinations;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public void setPhoneState(@PhoneState.State String phoneState) {
        this.phoneState = phoneState;
    }

    public void setPresence(@Presence.Status String presence) {
        this.presence = presence;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Copies raw fields rather than getter results, so a null title stays null in the Participant
     * instead of becoming "?".
     */
    public Participant toParticipant() {
        final Participant participant = new Participant();

        participant.setId(id);
        participant.setTitle(title);
        participant.setSubtitle(subtitle);
        participant.setLabelColor(labelColor);
        participant.setLabelText(labelText);
        participant.setImage(image);
        participant.setThumbnail(thumbnail);

        return participant;
    }
}
