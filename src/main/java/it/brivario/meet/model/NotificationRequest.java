package it.brivario.meet.model;

import java.util.List;

public final class NotificationRequest {
    /**
     * Starts non-null, so getData can be used before setData. setData still accepts null.
     */
    @u3.SerializedName("data")
    NotificationData data = new NotificationData();
    @u3.SerializedName("registration_ids")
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
