/*
 * Carries a status value for messages selected either by date or by a list of message ids in a
 * group. Gson maps its fields to JSON keys, and Parceler passes it between components.
 */
package it.brivario.meet.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class MessageStatusUpdate {
    /**
     * Intended values for mode, which is sent under the JSON key action.
     */
    public static final String BY_DATE = "by_date";
    public static final String BY_MESSAGE = "by_message";

    @SerializedName("action")
    @Mode
    String mode;
    @SerializedName("date")
    String date;
    @SerializedName("messages_ids")
    List<String> messages;
    @SerializedName("group_id")
    String group;
    @SerializedName("status")
    String status;

    public String getDate() {
        return date;
    }
    public List<String> getMessages() {
        return messages;
    }
    public String getMode() {
        return mode;
    }
    public String getStatus() {
        return status;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public void setGroup(String group) {
        this.group = group;
    }
    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
    public void setMode(@Mode String mode) {
        this.mode = mode;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Source retention drops this marker after compiling, so neither Gson nor Parceler sees it and
     * mode still accepts any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {}
}
