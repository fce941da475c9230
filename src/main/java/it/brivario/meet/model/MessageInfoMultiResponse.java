/*
 * Holds per-contact delivery lists for a message, split into read, received and unavailable
 * contacts. Any list is null when its key is missing.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MessageInfoMultiResponse {

    @SerializedName("read") List<MessageStatusContact> read;
    @SerializedName("received") List<MessageStatusContact> received;
    /**
     * The JSON key "unavailable" maps to the field named remaining.
     */
    @SerializedName("unavailable") List<MessageStatusContact> remaining;

    public List<MessageStatusContact> getRead() {
        return read;
    }

    public List<MessageStatusContact> getReceived() {
        return received;
    }

    public List<MessageStatusContact> getRemaining() {
        return remaining;
    }
}
