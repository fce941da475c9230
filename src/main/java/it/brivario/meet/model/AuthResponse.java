/*
 * Read-only login result, filled by Gson from the sip_config, token and user JSON keys; with no
 * setters, a field stays null when its key is absent.
 */
package it.brivario.meet.model;

import com.google.gson.annotations.SerializedName;

public final class AuthResponse {
    @SerializedName("sip_config")
    SipConfig sipConfig;
    @SerializedName("token")
    String token;
    @SerializedName("user")
    User user;

    public SipConfig getSipConfig() {
        return sipConfig;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
