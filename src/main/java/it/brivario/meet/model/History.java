/*
 * Holds one call-history entry decoded from JSON by Gson. Its getters substitute defaults for
 * missing text and color. Presence and phone state are kept with local defaults and can be changed
 * through setters. toContact and toParticipant copy the raw fields, not the getter defaults, into
 * a Contact or a Participant, so the same entry can be used in either form.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class History {

    @SerializedName("call_id") String callId;
    @SerializedName("call_status") String callStatus;
    @SerializedName("call_type") String callType;
    @SerializedName("closed") boolean closed;
    @SerializedName("contact_id") String contactId;
    @SerializedName("destination") Destination destination;
    @SerializedName("duration") int duration;
    @SerializedName("image") String image;
    @SerializedName("label_color") String labelColor;
    @SerializedName("label_text") String labelText;
    /**
     * Starts as "available", and phone state starts as "idle", so an entry has a state to show
     * unless a setter passes null.
     */
    private String presence = "available";
    private String phoneState = "idle";
    @SerializedName("room_id") String roomId;
    @SerializedName("start_time") String startTime;
    @SerializedName("subtitle") String subtitle;
    @SerializedName("title") String title;
    @SerializedName("type") String type;
    @SerializedName("video") boolean video;

    public String getCallId() {
        return callId;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getCallType() {
        return callType;
    }

    public boolean getClosed() {
        return closed;
    }

    public String getContactId() {
        return contactId;
    }

    public Destination getDestination() {
        return destination;
    }

    public int getDuration() {
        return duration;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getLabelText() {
        // Trims surrounding whitespace, so " AB " becomes "AB"; null becomes the empty string.
        return labelText != null ? labelText.trim() : "";
    }

    public String getLabelColor() {
        // A null or empty color falls back to a fixed color string, so the label always has a
        // color to draw.
        return labelColor != null && !labelColor.isEmpty() ? labelColor : "#56B6EF";
    }

    public String getPhoneState() {
        return phoneState;
    }

    public String getPresence() {
        // Turns a null left by setPresence(null) back into the default.
        return presence == null ? "available" : presence;
    }

    public void setPhoneState(@PhoneState.State String phoneState) {
        this.phoneState = phoneState;
    }

    public void setPresence(final @Presence.Status String presence) {
        this.presence = presence;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type;
    }

    public boolean getVideo() {
        return video;
    }

    /**
     * Copies fields as stored, so a null image or color stays null in the contact instead of
     * taking the getter fallbacks. The single destination is wrapped in a one-item list only when
     * present; otherwise the contact's destinations are left as the new Contact has them.
     */
    public Contact toContact() {
        Contact contact = new Contact();
        contact.setId(contactId);
        contact.setImage(image);
        contact.setLabelColor(labelColor);
        contact.setLabelText(labelText);
        contact.setPhoneState(phoneState);
        contact.setPresence(presence);
        contact.setSubtitle(subtitle);
        contact.setTitle(title);
        if (destination != null) {
            final List<Destination> destinationList = new ArrayList<>();
            destinationList.add(destination);
            contact.setDestinations(destinationList);
        }
        return contact;
    }

    public Participant toParticipant() {
        Participant participant = new Participant();
        participant.setId(contactId);
        participant.setDestination(destination);
        participant.setTitle(title);
        participant.setSubtitle(subtitle);
        participant.setLabelText(labelText);
        participant.setLabelColor(labelColor);
        participant.setImage(image);
        // The same image string serves as both the image and the thumbnail.
        participant.setThumbnail(image);
        return participant;
    }
}
