package it.brivario.meet.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * There are no setters. Values change from these initial ones only through deserialization or
 * direct field access within this package.
 */
public final class SipConfig {
    public static final String UDP = "UDP";
    public static final String TCP = "TCP";
    public static final String TLS = "TLS";

    @u3.SerializedName("username")
    String username = "username";
    @u3.SerializedName("hostname")
    String hostname = "hostname";
    @u3.SerializedName("password")
    String password = "password";
    @u3.SerializedName("rtp_initial_port")
    int rtpPort = 16384;
    @u3.SerializedName("signalling_transport")
    @SignallingTransport String signallingTransport = TLS;
    @u3.SerializedName("sip_port")
    int sipPort = 9967;
    @u3.SerializedName("stun_hostname")
    String stunHostname = "stun.l.google.com";
    @u3.SerializedName("stun_port")
    int stunPort = 19302;
    /**
     * Starts true, so SRTP stays enabled unless a false value is deserialized.
     */
    @u3.SerializedName("use_srtp")
    boolean useSrtp = true;

    public String getHostname() {
        return hostname;
    }
    public String getPassword() {
        return password;
    }
    public int getRtpPort() {
        return rtpPort;
    }
    public String getSignallingTransport() {
        return signallingTransport;
    }
    public int getSipPort() {
        return sipPort;
    }
    public String getStunHostname() {
        return stunHostname;
    }
    public int getStunPort() {
        return stunPort;
    }
    public boolean getUseSrtp() {
        return useSrtp;
    }
    public String getUsername() {
        return username;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface SignallingTransport {}
}
