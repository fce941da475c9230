/*
 * Holds the read and received values of one message, each returned as empty text when absent.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

public final class MessageInfoSingleResponse {

    @SerializedName("read") String read;
    @SerializedName("received") String received;

    public String getRead() {
        return read == null ? "" : read;
    }

    public String getReceived() {
        return received == null ? "" : received;
    }
}
