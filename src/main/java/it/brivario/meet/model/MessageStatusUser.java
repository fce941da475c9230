/*
 * Holds one message status, sent and received under the JSON key message_status, with READ and
 * RECEIVED as its expected values. The Status marker is source-only and checks nothing at runtime.
 */
package it.brivario.meet.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class MessageStatusUser {
    public static final String READ = "read";
    public static final String RECEIVED = "received";

    @SerializedName("message_status")
    @Status String status;

    public void setStatus(String status) {
        this.status = status;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface Status {}
}
