/*
 * Builds a JSON notification body: a data payload plus the registration ids it goes to.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class NotificationRequest {
    @SerializedName("data")
    NotificationData data = new NotificationData();
    @SerializedName("registration_ids")
    List<String> registrationIds;

    public NotificationData getData() {
        return data;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }
    public void setRegistrationIds(List<String> registrationIds) {
        this.registrationIds = registrationIds;
    }
}
