/*
 * Holds SIP account settings read from JSON by Gson, with field defaults that stand when a key is
 * absent. The three string constants name transport choices for signallingTransport, which
 * defaults to TLS.
 */
package it.brivario.meet.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SipConfig {
    public static final String UDP = "UDP";
    public static final String TCP = "TCP";
    public static final String TLS = "TLS";

    /**
     * Gson builds this class through its implicit no-argument constructor, so these initial values
     * remain for any key the JSON lacks; for example, a reply without sip_port keeps 9967.
     */
    @SerializedName("username")
    String username = "username";
    @SerializedName("hostname")
    String hostname = "hostname";
    @SerializedName("password")
    String password = "password";
    @SerializedName("rtp_initial_port")
    int rtpPort = 16384;
    @SerializedName("signalling_transport")
    @SignallingTransport String signallingTransport = TLS;
    @SerializedName("sip_port")
    int sipPort = 9967;
    @SerializedName("stun_hostname")
    String stunHostname = "stun.l.google.com";
    @SerializedName("stun_port")
    int stunPort = 19302;
    @SerializedName("use_srtp")
    boolean useSrtp = true;

    /**
     * In the same form as User.equals(User): an overload that compares both configs after passing
     * each through the same Gson call, so App.refreshAuth rebuilds the accounts only on a change.
     */
    public boolean equals(SipConfig obj) {
        // Passing null serializes to the text null, which a real config never matches, so the
        // result is false rather than an exception.
        return (new Gson()).toJson(this).equals((new Gson()).toJson(obj));
    }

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

    /**
     * Source retention removes this marker after compiling, so any string can still be stored in
     * signallingTransport.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface SignallingTransport {}
}
