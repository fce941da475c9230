/*
 * Sets up the SIP SDK phone configuration and adds an account from a User and a SipConfig, while
 * register asks the phone to register. add first sets every codec's priority to zero and then
 * enables a chosen audio set, plus VP8/H264 when videoCall is true. It then applies the transport
 * options for config.signallingTransport, the STUN, RTP and SRTP settings, and finally calls
 * addAccount, whose result becomes the return value. The constructor casts the Application to
 * AbtoApplication, so the app must be that type.
 */
package it.brivario.meet.utility

import android.app.Application
import android.os.RemoteException
import it.brivario.meet.model.SipConfig
import it.brivario.meet.model.User
import timber.log.Timber
import org.abtollc.sdk.AbtoApplication
import org.abtollc.sdk.AbtoPhone
import org.abtollc.sdk.AbtoPhoneCfg
import org.abtollc.utils.codec.Codec

class SipAccountManager(application: Application) {
    private var sipPhone: AbtoPhone? = (application as AbtoApplication).abtoPhone

    /**
     * Returns null and changes nothing when the phone or its config is null.
     */
    fun add(user: User, config: SipConfig, videoCall: Boolean, register: Boolean): Long? = sipPhone?.config?.let { cfg ->
        cfg.licenseUserId = "{YOUR_LICENSE_USER_ID}"
        cfg.licenseKey = "{YOUR_LICENSE_KEY}"

        // Disable all codec
        for (codec in Codec.entries) cfg.setCodecPriority(codec, 0)

        // Only these five audio codecs get a non-zero priority, with PCMA highest at 100 and
        // G7221_32000 lowest at 94.
        cfg.setCodecPriority(Codec.PCMA, 100)
        cfg.setCodecPriority(Codec.PCMU, 97)
        cfg.setCodecPriority(Codec.G722, 96)
        cfg.setCodecPriority(Codec.G7221_16000, 95)
        cfg.setCodecPriority(Codec.G7221_32000, 94)

        if (videoCall) {
            // Enable video
            cfg.isVideoCallEnabled = true
            cfg.setSwapVideoUVEnabled(false)
            cfg.enableAutoSendRtpVideo = false
            cfg.setVideoQualityMode(AbtoPhoneCfg.VIDEO_QUALITY_MODE.VIDEO_MODE_720_480_PORTRAIT)
            cfg.useInMemoryVideoRenderer(false)
            // The video codecs get 199–200, which is above every audio codec value.
            cfg.setCodecPriority(Codec.VP8, 200)
            cfg.setCodecPriority(Codec.H264, 199)
            cfg.setDisableAutomaticVideoDevicesRefresh(false)
        } else {
            cfg.isVideoCallEnabled = false
            cfg.setDisableAutomaticVideoDevicesRefresh(true)
        }

        // General options
        when (config.signallingTransport) {
            "UDP" -> {
                cfg.signallingTransport = AbtoPhoneCfg.SignalingTransportType.UDP
                cfg.setKeepAliveInterval(AbtoPhoneCfg.SignalingTransportType.UDP, 20)
            }
            "TCP" -> {
                cfg.signallingTransport = AbtoPhoneCfg.SignalingTransportType.TCP
                cfg.setKeepAliveInterval(AbtoPhoneCfg.SignalingTransportType.TCP, 20)
            }
            "TLS" -> {
                cfg.signallingTransport = AbtoPhoneCfg.SignalingTransportType.TLS
                cfg.setKeepAliveInterval(AbtoPhoneCfg.SignalingTransportType.TLS, 20)
                cfg.setTLSVerifyServer(true)
                cfg.setTLSMethod(AbtoPhoneCfg.TLSMethod.TLSV1_METHOD)
                cfg.setEnableSipsSchemeUse(false)
            }
        }

        cfg.enableAutoSendRtpAudio = true
        cfg.isAlarmTimerEnabled = false
        cfg.setSipPort(0)
        cfg.setDnsSrvEnabled(true)
        cfg.setICEEnabled(false)
        cfg.isSTUNEnabled = true
        // Host and port are joined as "host:port"; a hostname "stun.local" with port 3478 gives
        // "stun.local:3478".
        cfg.setSTUNServer("${config.stunHostname}:${config.stunPort}")
        cfg.setRtpPort(config.rtpPort)
        cfg.setUseSRTP(config.useSrtp)
        cfg.setUserAgent("Android")
        cfg.setHangupTimeout(2500)

        // The registrar address is hostname:sipPort, the display name is the user's fullName, and
        // the register flag is passed through unchanged to the SDK.
        cfg.addAccount("${config.hostname}:${config.sipPort}","", config.username, config.password, null, user.fullName, 0, false, register)
    }

    /**
     * Does nothing when sipPhone is null; a RemoteException is printed and not rethrown.
     */
    fun register() {
        try {
        Timber.d("Register Sip account locally…")
                sipPhone?.register()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
    }


}
