/*
 * Describes a meeting invitation decoded from JSON by Gson and passed between Android components
 * through Parceler. Getters fill in defaults for a missing title, image or label. The time checks
 * parse the stored start and end strings through DateManager and compare them with the current
 * clock. isRoomIdValid is a standalone check that a room id string is a UUID in canonical form.
 */
package it.brivario.meet.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import it.brivario.meet.R;
import it.brivario.meet.utility.DateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@org.parceler.Parcel
public final class Invitation {

    @SerializedName("closed")
    boolean closed;
    @SerializedName("description")
    String description;
    @SerializedName("end_time")
    String endTime;
    @SerializedName("owner")
    Contact owner;
    @SerializedName("participants")
    List<Participant> participants;
    @SerializedName("recordings")
    List<MeetingRecording> recordings = new ArrayList<>();
    @SerializedName("room_id")
    String roomId;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("title")
    String title;
    @SerializedName("url_guest")
    String urlGuest;
    @SerializedName("url_user")
    String urlUser;
    @SerializedName("webinar")
    boolean webinar = true;
    @SerializedName("image")
    String image;
    @SerializedName("label_color")
    String labelColor;
    @SerializedName("label_text")
    String labelText;

    /**
     * Parses the string and accepts it only if printing the UUID back gives the same text, so only
     * lowercase canonical form passes. For example, "123E4567-E89B-12D3-A456-426614174000" parses
     * but prints in lowercase, so it returns false. Text that does not parse throws
     * IllegalArgumentException, which becomes false.
     */
    public static boolean isRoomIdValid(final String roomId) {
        try {
            final boolean isRoomIdValid = UUID.fromString(roomId).toString().equals(roomId);
            return isRoomIdValid;
        } catch (IllegalArgumentException ignore) {
        }
        return false;
    }

    public boolean getClosed() {
        return closed;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getLabelText() {
        // Null, empty or all-whitespace text falls back to "M"; anything else is trimmed, so " Q "
        // gives "Q".
        return labelText != null && !labelText.trim().isEmpty() ? labelText.trim() : "M";
    }


    public String getLabelColor() {
        return labelColor != null && !labelColor.isEmpty() ? labelColor : "gray";
    }

    public Contact getOwner() {
        return owner;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public List<MeetingRecording> getRecordings() {
        return recordings;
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

    public String getTitleToShow(final Context context) {
        // Unlike getTitle, an absent or empty title is replaced by a localized string from
        // resources. A title of only spaces is shown as is.
        return title != null && !title.isEmpty() ? title : context.getString(R.string.invitation_invitation);
    }

    public String getUrlGuest() {
        return urlGuest;
    }

    public String getUrlUser() {
        return urlUser;
    }

    /**
     * Counts as expired only once the current time is strictly after the parsed end time; at the
     * exact end instant it is still false.
     */
    public boolean isExpired() {
        final Date currentDate = new Date();
        final Date endTimeDate = DateManager.getDate(endTime);
        return currentDate.after(endTimeDate);
    }

    /**
     * Uses the same strict comparison, against the parsed start time.
     */
    public boolean isStarted() {
        final Date currentDate = new Date();
        final Date startTimeDate = DateManager.getDate(startTime);
        return currentDate.after(startTimeDate);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOwner(Contact owner) {
        this.owner = owner;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
