/*
 * Reads the details string from a notification JSON reply.
 */
package it.brivario.meet.model;

public final class NotificationResponse {
    @com.google.gson.annotations.SerializedName("details")
    String details;

    public String getDetails() {
        return details;
    }
}
