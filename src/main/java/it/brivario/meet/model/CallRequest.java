/*
 * Request body for starting a call, mapped by Gson to the participants and video JSON keys. The
 * list is held by reference, so changes the caller makes after setParticipants show up in the
 * request.
 */
package it.brivario.meet.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class CallRequest {
    @SerializedName("participants")
    List<Participant> participants;
    @SerializedName("video")
    boolean video;

    public List<Participant> getParticipants() {
        return participants;
    }

    public boolean getVideo() {
        return video;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
