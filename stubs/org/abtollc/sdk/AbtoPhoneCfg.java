// Stand-in for the org.abtollc SIP SDK (a vendor SDK that no registry serves): the phone's
// settings and its SIP accounts. Settings are kept as given; each added account gets the next
// id and keeps whether video was enabled when it was added. See AbtoPhone.
package org.abtollc.sdk;

import org.abtollc.utils.codec.Codec;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AbtoPhoneCfg {
    public enum SignalingTransportType { UDP, TCP, TLS }

    public enum TLSMethod { TLSV1_METHOD }

    public enum VIDEO_QUALITY_MODE { VIDEO_MODE_720_480_PORTRAIT }

    public String licenseUserId;
    public String licenseKey;
    public boolean isVideoCallEnabled;
    public boolean enableAutoSendRtpVideo;
    public boolean enableAutoSendRtpAudio;
    public boolean isAlarmTimerEnabled;
    public boolean isSTUNEnabled;
    public SignalingTransportType signallingTransport = SignalingTransportType.UDP;

    /**
     * These settings are only stored and have no getter, so they change nothing about calls or
     * registration, whereas the SDK's stack applies them.
     */
    private final Map<Codec, Integer> codecPriorities = new EnumMap<>(Codec.class);
    private final Map<SignalingTransportType, Integer> keepAliveIntervals = new EnumMap<>(SignalingTransportType.class);
    private boolean swapVideoUV;
    private VIDEO_QUALITY_MODE videoQualityMode;
    private boolean inMemoryVideoRenderer;
    private boolean disableAutomaticVideoDevicesRefresh;
    private boolean tlsVerifyServer;
    private TLSMethod tlsMethod;
    private boolean sipsSchemeUse;
    private int sipPort;
    private boolean dnsSrvEnabled;
    private boolean iceEnabled;
    private String stunServer;
    private int rtpPort;
    private boolean useSrtp;
    private String userAgent;
    private int hangupTimeout;

    final List<Account> accounts = new ArrayList<>();

    /** One SIP account, as addAccount received it. */
    static final class Account {
        final long id;
        final String domain;
        final String user;
        final String displayName;
        final boolean video;
        final boolean register;

        Account(long id, String domain, String user, String displayName, boolean video, boolean register) {
            this.id = id;
            this.domain = domain;
            this.user = user;
            this.displayName = displayName;
            this.video = video;
            this.register = register;
        }
    }

    public void setCodecPriority(Codec codec, int priority) {
        codecPriorities.put(codec, priority);
    }

    public void setSwapVideoUVEnabled(boolean enabled) {
        swapVideoUV = enabled;
    }

    public void setVideoQualityMode(VIDEO_QUALITY_MODE mode) {
        videoQualityMode = mode;
    }

    public void useInMemoryVideoRenderer(boolean use) {
        inMemoryVideoRenderer = use;
    }

    public void setDisableAutomaticVideoDevicesRefresh(boolean disable) {
        disableAutomaticVideoDevicesRefresh = disable;
    }

    public void setKeepAliveInterval(SignalingTransportType type, int seconds) {
        keepAliveIntervals.put(type, seconds);
    }

    public void setTLSVerifyServer(boolean verify) {
        tlsVerifyServer = verify;
    }

    public void setTLSMethod(TLSMethod method) {
        tlsMethod = method;
    }

    public void setEnableSipsSchemeUse(boolean enable) {
        sipsSchemeUse = enable;
    }

    public void setSipPort(int port) {
        sipPort = port;
    }

    public void setDnsSrvEnabled(boolean enabled) {
        dnsSrvEnabled = enabled;
    }

    public void setICEEnabled(boolean enabled) {
        iceEnabled = enabled;
    }

    public void setSTUNServer(String server) {
        stunServer = server;
    }

    public void setRtpPort(int port) {
        rtpPort = port;
    }

    public void setUseSRTP(boolean use) {
        useSrtp = use;
    }

    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    public void setHangupTimeout(int millis) {
        hangupTimeout = millis;
    }

    /**
     * Adds an account on the registrar "host:port" and returns its id: 0 for the first account,
     * then one more for each. The password is not kept, since nothing here authenticates.
     */
    public synchronized long addAccount(String domain, String proxy, String user, String password, String authId,
                                        String displayName, int regExpires, boolean isDefault, boolean register) {
        long id = accounts.size();
        // The proxy, auth id, expiry and default flag are dropped as well, so nothing here depends
        // on them, unlike the SDK, which registers the account with them.
        accounts.add(new Account(id, domain, user, displayName, isVideoCallEnabled, register));
        return id;
    }

    synchronized Account getAccount(long id) {
        return id >= 0 && id < accounts.size() ? accounts.get((int) id) : null;
    }
}
