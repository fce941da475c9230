package it.brivario.meet.model;

/**
 * The data part of a push sent through the server, e.g. type "system" with action
 * "check_notification".
 */
public final class NotificationData {
    @com.google.gson.annotations.SerializedName("type")
    String type;
    @com.google.gson.annotations.SerializedName("action")
    String action;

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }
}
