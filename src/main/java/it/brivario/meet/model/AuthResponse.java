package it.brivario.meet.model;

import u3.c_2;

/**
 * Holds response data with getters only. The fields are package-private, so they can be set only
 * from within this package.
 */
public final class AuthResponse {
    @c_2("sip_config")
    SipConfig sipConfig;
    @c_2("token")
    String token;
    @c_2("user")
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
