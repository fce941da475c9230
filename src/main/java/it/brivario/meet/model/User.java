/*
 * Holds a user's profile and permission flags, with JSON keys mapped through Gson @SerializedName
 * and the class marked for Parceler. The getters for contactId, statusMessage and thumbnail turn
 * null into "", and getPresence falls back to "available", while fullName and presenceManage pass
 * through unchanged. toContact copies identity, name, images, presence and status message into a
 * new Contact from the raw fields, so nulls carry over.
 */
package it.brivario.meet.model;

import com.google.gson.Gson;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class User {
    @SerializedName("full_name")
    String fullName;

    @SerializedName("presence_manage")
    Boolean presenceManage;

    @SerializedName("user_id")
    Integer id;

    @SerializedName("record_calls_locally")
    boolean recordCalls;

    @SerializedName("chat_images")
    boolean chatImages;

    @SerializedName("chat")
    boolean chat;

    @SerializedName("call_audio")
    boolean callAudio;

    @SerializedName("call_video")
    boolean callVideo;

    @SerializedName("thumbnail")
    String thumbnail;

    @SerializedName("image")
    String image;

    @SerializedName("contact_id")
    String contactId;

    @SerializedName("meeting_participate")
    boolean meetingParticipate;

    @SerializedName("meeting_manage")
    boolean meetingManage;

    @SerializedName("guest")
    boolean guest;

    /**
     * These two have no SerializedName, so Gson uses the field names; being private, the parcel
     * wrapper reaches them by reflection under these names.
     */
    private String statusMessage;
    private String presence;

    /**
     * Overloads Object.equals instead of overriding it, and compares the Gson JSON of both users;
     * a null argument serializes as "null", so the result is false.
     */
    public boolean equals(User obj) {
        return (new Gson()).toJson(this).equals((new Gson()).toJson(obj));
    }

    public boolean getCallAudio() {
        return callAudio;
    }

    public boolean getCallVideo() {
        return callVideo;
    }

    public boolean getChat() {
        return chat;
    }

    public boolean getChatImages() {
        return chatImages;
    }

    public String getContactId() {
        return contactId != null ? contactId : "";
    }

    public String getFullName() {
        return fullName;
    }

    public boolean getMeetingManage() {
        return meetingManage;
    }

    public boolean getMeetingParticipate() {
        return meetingParticipate;
    }

    /**
     * A null or empty presence reads as "available".
     */
    public String getPresence() {
        if (presence == null || presence.isEmpty())
            return "available";
        else
            return presence;
    }

    public Boolean getPresenceManage() {
        return presenceManage;
    }

    public boolean getRecordCalls() {
        return recordCalls;
    }

    public String getStatusMessage() {
        return statusMessage != null ? statusMessage : "";
    }

    public String getThumbnail() {
        return thumbnail != null ? thumbnail : "";
    }

    public boolean isGuest() {
        return guest;
    }

    public void setPresence(@Presence.Status String presence) {
        this.presence = presence;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Contact toContact() {
        Contact contact = new Contact();
        contact.setId(contactId);
        contact.setTitle(fullName);
        contact.setImage(image);
        contact.setThumbnail(thumbnail);
        // Uses the raw presence field, not getPresence, so a null presence stays null on the
        // Contact.
        contact.setPresence(presence);
        contact.setStatusMessage(statusMessage);
        return contact;
    }
}
