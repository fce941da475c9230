/*
 * Hosts the shared lifecycle of a SIP call screen, which concrete call activities extend and
 * finish through finishCall. In onCreate it registers a local receiver for the call service's
 * broadcasts, reads and checks the Call passed in the intent, and places an outgoing call through
 * Telecom before asking CallService to start. onStart binds to CallService, and once bound the
 * activity moves the service to the foreground and hands it the current call. Audio-route flags
 * are shared state, updated both by service broadcasts and by setAudioRoute. onDestroy undoes the
 * ring muting and audio mode set while the screen was shown, then stops and unbinds the service.
 */
package it.brivario.meet.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.telecom.CallAudioState
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import org.parceler.Parcels
import it.brivario.meet.App
import it.brivario.meet.R
import it.brivario.meet.config.CallConfig
import it.brivario.meet.model.Call
import it.brivario.meet.service.CallService
import it.brivario.meet.service.CallServiceInterface
import it.brivario.meet.service.MyConnectionService
import it.brivario.meet.utility.ConnectivityCheckerKt
import it.brivario.meet.utility.HeadsetManager
import timber.log.Timber
import toast.StyledToast

abstract class AbstractSipActivity : AbstractAppActivityKt(), CallServiceInterface {
    /**
     * Maps each CallService action to the matching callback, turning its extras into arguments
     * with fixed defaults when absent: -1 for sip ids, 0 for status codes and account ids, false
     * for flags and null for strings.
     */
    private val localReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without an action is logged and dropped; the elvis operator returns from
            // onReceive with the result of the log call.
            val action = intent.action ?: return Timber.w("Undefined intent action!")
            Timber.d("Received intent action: %s", action)
            // The action strings must match those added to the IntentFilter in onCreate, or the
            // branch is never reached.
            when (action) {
                "call_service.headset.connected" -> this@AbstractSipActivity.onHeadsetConnected()
                "call_service.headset.disconnected" -> this@AbstractSipActivity.onHeadsetDisconnected()
                "call_service.call.connected" -> this@AbstractSipActivity.onCallConnected(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getStringExtra("call_service.intent.remote_contact")
                )
                "call_service.call.reconnecting" -> this@AbstractSipActivity.onReconnecting()
                "call_service.call.disconnected" -> this@AbstractSipActivity.onCallDisconnected(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getStringExtra("call_service.intent.remote_contact"),
                    intent.getIntExtra("call_service.intent.status_code", 0),
                    intent.getStringExtra("call_service.intent.status_text"),
                    intent.getStringExtra("call_service.intent.sip_packet")
                )
                "call_service.call.error" -> this@AbstractSipActivity.onCallError(
                    intent.getStringExtra("call_service.intent.remote_contact"),
                    intent.getIntExtra("call_service.intent.status_code", 0),
                    intent.getStringExtra("call_service.intent.status_text")
                )
                "call_service.call.fatal_error" -> this@AbstractSipActivity.onCallFatalError(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getStringExtra("call_service.intent.message")
                )
                "call_service.call.warning_error" -> this@AbstractSipActivity.onCallWarningError(
                    intent.getStringExtra("call_service.intent.message")
                )
                "call_service.call.transfer_request" -> this@AbstractSipActivity.onCallTransferRequest(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getStringExtra("call_service.intent.remote_contact")
                )
                "call_service.call.transfer_state" -> this@AbstractSipActivity.onCallTransferState(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getIntExtra("call_service.intent.status_code", 0),
                    intent.getStringExtra("call_service.intent.status_text")
                )
                "call_service.call.held" -> this@AbstractSipActivity.onCallHeld(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getIntExtra("call_service.intent.hold_state", 0),
                    this@AbstractSipActivity.getString(intent.getIntExtra("call_service.intent.hold_message", R.string.call_onhold))
                )
                "call_service.registration_failed" -> this@AbstractSipActivity.onRegistrationFailed(
                    intent.getLongExtra("call_service.intent.account_id", 0L),
                    intent.getIntExtra("call_service.intent.status_code", 0),
                    intent.getStringExtra("call_service.intent.status_text")
                )
                "call_service.sip_ready" -> this@AbstractSipActivity.onSipReady(
                    intent.getBooleanExtra("call_service.intent.bluetooth_on", false),
                    intent.getBooleanExtra("call_service.intent.bluetooth", false),
                    intent.getBooleanExtra("call_service.intent.speaker_on", false),
                    intent.getBooleanExtra("call_service.intent.mute_on", false)
                )
                "call_service.remote_alerting" -> this@AbstractSipActivity.onRemoteAlerting(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getIntExtra("call_service.intent.status_code", 0),
                    intent.getLongExtra("call_service.intent.account_id", 0L)
                )
                "call_service.remote_resolution_changed" -> this@AbstractSipActivity.onRemoteResolutionChanged(
                    intent.getIntExtra("call_service.intent.sip_id", -1),
                    intent.getIntExtra("call_service.intent.width", 0),
                    intent.getIntExtra("call_service.intent.height", 0)
                )
                "call_service.bluetooth.connected" -> this@AbstractSipActivity.onBluetoothConnected(
                    intent.getStringExtra(
                        "call_service.intent.bluetooth_name"
                    )
                )
                "call_service.bluetooth.disconnected" -> this@AbstractSipActivity.onBluetoothDisconnected()
                "call_service.received_sip_info_msg" -> this@AbstractSipActivity.onReceivedSipInfoMsg(
                    intent.getStringExtra("call_service.intent.message")
                )
                "call_service.service.stop" -> {
                    // Set before finishing so that onDestroy does not send a stop intent back to
                    // the service that asked for the stop.
                    stopFromServiceAction = true
                    // The held call is finished first, then the current one. When both exist,
                    // finishCall runs twice with the same delay.
                    if (holdCall != null) {
                        this@AbstractSipActivity.finishCall(
                            holdCall!!.sipId,
                            CallConfig.DELAY_FINISH
                        )
                    }
                    if (currentCall != null) {
                        this@AbstractSipActivity.finishCall(
                            currentCall!!.sipId,
                            CallConfig.DELAY_FINISH
                        )
                    } else {
                        // With no current call, -1 is passed as the sip id so the screen still
                        // closes.
                        this@AbstractSipActivity.finishCall(
                            -1,
                            CallConfig.DELAY_FINISH
                        )
                    }
                }
            }
        }
    }

    /**
     * The call this screen shows. It is read from the intent by checkCall during onCreate, before
     * onStart binds the service that needs it.
     */
    @JvmField
    var currentCall: Call? = null

    /**
     * Cleared by checkCall and finished on a service stop request.
     */
    @JvmField
    var holdCall: Call? = null

    @JvmField
    var tempCall: Call? = null
    /**
     * True between onServiceConnected and either onServiceDisconnected or the unbind in onDestroy.
     */
    private var isBound = false

    /**
     * Tells onDestroy whether the stop came from the service itself.
     */
    @JvmField
    var stopFromServiceAction = false

    /**
     * Null until the binder arrives, so only code running after onCallServiceConnected may
     * dereference it.
     */
    @JvmField
    var callService: CallService? = null

    /**
     * The four audio flags mirror the state reported by onSipReady, by the headset and bluetooth
     * callbacks, and by setAudioRoute. At most one route flag is set by setAudioRoute.
     */
    @JvmField
    var speakerOn = false

    @JvmField
    var bluetoothOn = false

    @JvmField
    var headsetOn = false

    @JvmField
    var muteOn = false

    @JvmField
    var bluetoothDeviceName: String? = null
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            binder: IBinder
        ) {
            // The binder is cast to CallService.LocalBinder, so this connection only works with
            // that in-process service.
            callService = (binder as CallService.LocalBinder).service
            isBound = true
            // Hands control to onCallServiceConnected, which decides whether to promote the
            // service to the foreground.
            this@AbstractSipActivity.onCallServiceConnected()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
            this@AbstractSipActivity.onCallServiceDisconnected()
        }
    }
    /**
     * Null until initAudioManager runs in onCreate. Every use checks for null or goes through a
     * safe call.
     */
    private var audioManager: AudioManager? = null

    /**
     * Applies ADJUST_MUTE or ADJUST_UNMUTE to the ring stream with flags 0, so no volume UI
     * appears. Any exception is logged and swallowed so lifecycle callbacks keep running.
     */
    private fun adjustRingVolume(adjust: Int) {
        try {
            audioManager?.adjustStreamVolume(android.media.AudioManager.STREAM_RING, adjust, 0)
        } catch (e: Exception) {
            Timber.e("Unable to set adjust stream volume")
            e.printStackTrace()
        }
    }

    /**
     * Returns false after raising fatalError when the call, the SIP configuration or the user is
     * missing, which makes onCreate finish the screen. A video call is downgraded to audio, with a
     * toast, when the wifi_only preference is set and the device is not on Wi-Fi.
     */
    private fun checkCall(): Boolean {
        val intent = intent
        // API 33 and above use the typed getParcelableExtra. Older releases use the deprecated
        // untyped form. Both unwrap the Parceler wrapper made by getBundle.
        currentCall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Parcels.unwrap(
                intent.getParcelableExtra(
                    INTENT_SIP_CALL,
                    Parcelable::class.java
                )
            )
        } else {
            @Suppress("DEPRECATION") Parcels.unwrap(intent.getParcelableExtra(INTENT_SIP_CALL))
        }
        holdCall = null
        // The notification id defaults to -1 when the intent carries none, as when the first
        // getBundle overload was used. The notification is cleared before any check can fail.
        application.clearNotification(
            intent.getIntExtra(
                INTENT_NOTIFICATION_ID,
                -1
            )
        )
        if (currentCall == null) {
            fatalError("Call is NULL!")
            return false
        }
        if (application.sipConfig == null) {
            fatalError("Sip configuration is null!")
            return false
        }
        if (user == null) {
            fatalError("User is NULL!")
            return false
        }
        // Only the call's video flag changes. Extension and other fields stay as they are.
        if (currentCall!!.video && application.getPreference(
                "wifi_only",
                false
            ) && !ConnectivityCheckerKt.isConnectedWifi(this)
        ) {
            currentCall!!.video = false
            StyledToast.makeText(
                this, getString(R.string.media_block_video_wifi_only), Toast.LENGTH_LONG,
                StyledToast.style, false
            ).show()
        }
        return true
    }

    /**
     * Only warns. The call goes ahead even while do-not-disturb is active.
     */
    private fun checkDndSetting() {
        if (isDndActive) {
            warningError(getString(R.string.dnd_achtung))
        }
    }

    private fun initAudioManager() {
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Returns true when the caller may go on and start CallService. That covers devices where the
     * ConnectionService is disabled and incoming-call screens, where no call is placed here. It
     * returns false for a null call or when placing the call fails.
     */
    private fun startTelecomService(call: Call?): Boolean {
        if (!App.isConnectionServiceEnabled(this)) {
            Timber.w("Sorry, avoid to start ConnectionService for this device!")
            return true
        }
        if (call == null) {
            Timber.e("Unable to start Telecom Service!")
            return false
        }
        // Incoming-call screens return before any PhoneAccount is registered or any call is
        // placed.
        if (this is IncomingAudioCallActivity || this is IncomingVideoCallActivity) {
            Timber.d("Incoming call, ConnectionService already started on Answer Activity!")
            return true
        }
        Timber.d("Outgoing call")
        val telecomManager =
            getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val componentName = ComponentName(
            applicationContext,
            MyConnectionService::class.java
        )
        // The account handle uses the package name as its id, is stored on the application, and is
        // unregistered here only if placing the call fails.
        val phoneAccountHandle = PhoneAccountHandle(componentName, packageName)
        application.setPhoneAccount(phoneAccountHandle)

        try {
            // The extension becomes a tel: URI. For extension 204, the URI is tel:204.
            val uri = Uri.fromParts(PhoneAccount.SCHEME_TEL, call.extension, null)
            val callPhoneAccountExtras = Bundle()
            val callExtras = Bundle()
            // The whole Call is serialised to JSON under "intent_call" inside the outgoing-call
            // extras. Telecom passes these extras to the connection service with the call request.
            callExtras.putString("intent_call", Gson().toJson(call))
            callPhoneAccountExtras.putParcelable(
                TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                phoneAccountHandle
            )
            // The outgoing picture extras exist only from API 31, so older devices place the call
            // without a photo.
            if (call.photo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                callPhoneAccountExtras.putBoolean(TelecomManager.EXTRA_HAS_PICTURE, true)
                callPhoneAccountExtras.putParcelable(
                    TelecomManager.EXTRA_OUTGOING_PICTURE,
                    Uri.parse(call.photo)
                )
            }
            // A video call starts on speakerphone with a bidirectional video state.
            if (call.video) {
                callExtras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true)
                callPhoneAccountExtras.putInt(
                    TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL
                )
            }
            callPhoneAccountExtras.putParcelable(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras)
            // A missing MANAGE_OWN_CALLS permission is thrown on purpose, so it takes the same
            // catch path as a placeCall failure.
            if (checkSelfPermission(Manifest.permission.MANAGE_OWN_CALLS) != PackageManager.PERMISSION_GRANTED) {
                throw Exception(getString(R.string.permission_does_not_grant))
            } else {
                telecomManager.placeCall(uri, callPhoneAccountExtras)
            }
            return true
        } catch (e: Exception) {
            // On any failure the handle is unregistered and the exception message goes to
            // fatalError. The method then returns false.
            telecomManager.unregisterPhoneAccount(phoneAccountHandle)
            e.printStackTrace()
            fatalError(e.message)
        }
        return false
    }

    /**
     * Subclasses end the call and close the screen after the given delay. A sipId of -1 is used
     * whenever there is no call to end.
     */
    abstract fun finishCall(sipId: Int, delay: Int)

    /**
     * Unlike the headset callbacks, this toast is shown regardless of how long the call has
     * lasted.
     */
    override fun onBluetoothConnected(bluetoothDeviceName: String?) {
        Timber.d("onBluetoothConnected: %s", bluetoothDeviceName)
        this.bluetoothDeviceName = bluetoothDeviceName
        bluetoothOn = true
        StyledToast.makeText(
            this, getString(R.string.bluetooth_connected), Toast.LENGTH_LONG,
            StyledToast.style, false
        ).show()
    }

    override fun onBluetoothDisconnected() {
        Timber.d("onBluetoothDisconnected")
        bluetoothDeviceName = null
        bluetoothOn = false
        // With no call, started is 0, so the difference is huge and the toast always shows.
        // Otherwise toasts are held back during the first 8000 ms after startedTime. With
        // startedTime 1000 and now 5000, the difference is 4000 and no toast appears.
        val started = if (currentCall == null) 0L else currentCall!!.startedTime
        val current = System.currentTimeMillis()
        if (current - started > 8000) {
            StyledToast.makeText(
                this,
                getString(R.string.bluetooth_disconnected),
                Toast.LENGTH_LONG, StyledToast.style, false
            ).show()
        }
    }

    /**
     * Switches the audio mode to MODE_IN_COMMUNICATION once the call connects. onDestroy restores
     * MODE_NORMAL.
     */
    override fun onCallConnected(sipId: Int, remoteContact: String?) {
        Timber.i("onCallConnected: %s", sipId)
        if (audioManager != null) {
            audioManager!!.mode = android.media.AudioManager.MODE_IN_COMMUNICATION
        }
    }

    /**
     * Only logs. Subclasses add their own handling.
     */
    override fun onCallDisconnected(
        sipId: Int,
        remoteContact: String?,
        statusCode: Int,
        statusText: String?,
        sipPacket: String?
    ) {
        Timber.i("onCallDisconnected: %s, %s", statusCode, statusText)
    }

    override fun onCallServiceConnected() {
        Timber.d("onCallServiceConnected")
        // When the service is already in the foreground, nothing is started again. This covers
        // rebinding after onStart runs a second time.
        if (CallService.isForegroundService) {
            Timber.w("Service is already in foreground")
        } else if (currentCall == null) {
            Timber.e("No call available!")
            finishCall(-1, CallConfig.DELAY_FINISH)
        } else {
            // The foreground promotion intent is sent before callService.start receives this
            // activity and the current call.
            val serviceIntent = Intent(this, CallService::class.java)
            serviceIntent.action = "call_service.intent.foreground"
            ContextCompat.startForegroundService(this, serviceIntent)
            callService!!.start(this, currentCall!!)
        }
    }

    override fun onCallServiceDisconnected() {
        Timber.d("onCallServiceDisconnected")
    }

    /**
     * The receiver is registered before the start intent is sent, so broadcasts the service emits
     * while starting can reach this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("call_service.bluetooth.connected")
        intentFilter.addAction("call_service.bluetooth.disconnected")
        intentFilter.addAction("call_service.headset.connected")
        intentFilter.addAction("call_service.headset.disconnected")
        intentFilter.addAction("call_service.call.connected")
        intentFilter.addAction("call_service.call.disconnected")
        intentFilter.addAction("call_service.call.error")
        intentFilter.addAction("call_service.call.fatal_error")
        intentFilter.addAction("call_service.call.held")
        intentFilter.addAction("call_service.call.transfer_request")
        intentFilter.addAction("call_service.call.transfer_state")
        intentFilter.addAction("call_service.call.warning_error")
        intentFilter.addAction("call_service.received_sip_info_msg")
        intentFilter.addAction("call_service.call.reconnecting")
        intentFilter.addAction("call_service.registration_failed")
        intentFilter.addAction("call_service.remote_alerting")
        intentFilter.addAction("call_service.remote_resolution_changed")
        intentFilter.addAction("call_service.sip_ready")
        intentFilter.addAction("call_service.service.stop")
        broadcastManager.registerReceiver(localReceiver, intentFilter)
        initAudioManager()
        checkDndSetting()
        // startTelecomService runs only if checkCall passed. Either failure closes the screen with
        // sip id -1 instead of starting the service.
        if (checkCall() && startTelecomService(currentCall)) {
            val serviceIntent = Intent(this, CallService::class.java)
            serviceIntent.action = "call_service.intent.start"
            startService(serviceIntent)
        } else {
            finishCall(-1, CallConfig.DELAY_FINISH)
        }
    }

    override fun onDestroy() {
        // Undoes the ring mute from onResume under the same conditions: no running
        // ConnectionService and a normal ringer mode.
        if (!App.isConnectionServiceRunning(this) && audioManager != null && audioManager!!.ringerMode == android.media.AudioManager.RINGER_MODE_NORMAL) {
            adjustRingVolume(AudioManager.ADJUST_UNMUTE)
        }
        broadcastManager.unregisterReceiver(localReceiver)
        if (audioManager != null) {
            audioManager!!.mode = android.media.AudioManager.MODE_NORMAL
        }
        // Returns the hardware volume keys to their default stream after onResume pointed them at
        // the voice call stream.
        volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        // The service is told to stop unless it requested the stop itself through the
        // call_service.service.stop broadcast.
        if (!stopFromServiceAction) {
            val serviceIntent = Intent(this, CallService::class.java)
            serviceIntent.action = "call_service.intent.stop"
            startService(serviceIntent)
        }
        // unbindService throws IllegalArgumentException when the connection is not bound. That
        // exception is logged and ignored so super.onDestroy still runs.
        try {
            unbindService(connection)
            isBound = false
        } catch (iae: IllegalArgumentException) {
            iae.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * A wired headset clears bluetoothOn, since the two routes are tracked as exclusive.
     */
    override fun onHeadsetConnected() {
        Timber.d("onHeadsetConnected")
        headsetOn = true
        bluetoothOn = false
        val started = if (currentCall == null) 0L else currentCall!!.startedTime
        val current = System.currentTimeMillis()
        if (current - started > 8000) {
            StyledToast.makeText(
                this, getString(R.string.toast_headset_connected),
                Toast.LENGTH_LONG, StyledToast.style, false
            ).show()
        }
    }

    /**
     * When the wired headset goes and a bluetooth headset is still connected, audio is routed to
     * bluetooth through setAudioRoute.
     */
    override fun onHeadsetDisconnected() {
        Timber.d("onHeadsetDisconnected")
        headsetOn = false
        if (HeadsetManager.isBluetoothHeadsetConnected(this)) {
            setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)
        }
        val started = if (currentCall == null) 0L else currentCall!!.startedTime
        val current = System.currentTimeMillis()
        if (current - started > 8000) {
            StyledToast.makeText(
                this, getString(R.string.toast_headset_disconnected),
                Toast.LENGTH_LONG, StyledToast.style, false
            ).show()
        }
    }

    override fun onNetworkAvailable() {
        super.onNetworkAvailable()
    }

    override fun onNetworkUnavailable() {
        super.onNetworkUnavailable()
    }

    /**
     * While no ConnectionService is running, the ringer is muted during the call screen, but only
     * in normal ringer mode, so silent and vibrate settings stay untouched.
     */
    override fun onResume() {
        super.onResume()
        if (!App.isConnectionServiceRunning(this)) {
            if (audioManager != null && audioManager!!.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                adjustRingVolume(AudioManager.ADJUST_MUTE)
            }
        }
        // Makes the volume keys control call volume while this screen is in front.
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
    }

    /**
     * Replaces the audio flags with the state the service reports once SIP is ready, and refreshes
     * the bluetooth device name.
     */
    override fun onSipReady(
        bluetoothOn: Boolean,
        headsetOn: Boolean,
        speakerOn: Boolean,
        muteOn: Boolean
    ) {
        Timber.d("onSipReady: bluetooth = $bluetoothOn, headset = $headsetOn, mute = $muteOn, speaker = $speakerOn")
        val name = HeadsetManager.getBluetoothDeviceNameConnected(
            this
        )
        bluetoothDeviceName = name
        // A smartwatch reported as the bluetooth device is dropped in favour of the earpiece when
        // the ConnectionService is disabled. setAudioRoute clears the route flags, and the
        // assignments that follow then set headset, mute and speaker from the reported values.
        if (bluetoothOn && HeadsetManager.isSmartwatch(name) && !App.isConnectionServiceEnabled(this)) {
            Timber.w("Force stop bluetooth to disable smartwatch")
            this.bluetoothOn = false
            setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
        } else {
            this.bluetoothOn = bluetoothOn
        }
        this.headsetOn = headsetOn
        this.muteOn = muteOn
        this.speakerOn = speakerOn
    }

    override fun onStart() {
        super.onStart()
        val intent = Intent(this, CallService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. BIND_ADJUST_WITH_ACTIVITY ties its
        // priority to this activity's visibility. BIND_IMPORTANT and BIND_ABOVE_CLIENT raise its
        // importance.
        bindService(
            intent,
            connection,
            Context.BIND_ADJUST_WITH_ACTIVITY or Context.BIND_IMPORTANT or Context.BIND_ABOVE_CLIENT or Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Clears all three route flags, then sets the one matching the route and broadcasts it to the
     * service. The earpiece leaves every flag false. An unknown route clears them all and
     * broadcasts nothing.
     */
    open fun setAudioRoute(route: Int) {
        bluetoothOn = false
        headsetOn = false
        speakerOn = false
        when (route) {
            CallAudioState.ROUTE_WIRED_HEADSET -> {
                headsetOn = true
                broadcastManager.sendBroadcast(Intent("call_service.headset.on"))
            }
            CallAudioState.ROUTE_SPEAKER -> {
                speakerOn = true
                broadcastManager.sendBroadcast(Intent("call_service.speaker.on"))
            }
            CallAudioState.ROUTE_BLUETOOTH -> {
                bluetoothOn = true
                broadcastManager.sendBroadcast(Intent("call_service.bluetooth.on"))
            }
            CallAudioState.ROUTE_WIRED_OR_EARPIECE -> broadcastManager.sendBroadcast(Intent("call_service.earpiece.on"))
        }
    }

    /**
     * Builds the extras that checkCall reads: the Call wrapped with Parceler under "sip_call", and
     * optionally the notification id for checkCall to clear.
     */
    companion object {
        private const val INTENT_NOTIFICATION_ID = "notification_id"
        private const val INTENT_SIP_CALL = "sip_call"
        @JvmStatic
        fun getBundle(call: Call): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(INTENT_SIP_CALL, Parcels.wrap(call))
            return bundle
        }

        @JvmStatic
        fun getBundle(call: Call, notificationId: Int): Bundle {
            val bundle = Bundle()
            bundle.putParcelable(INTENT_SIP_CALL, Parcels.wrap(call))
            bundle.putInt(INTENT_NOTIFICATION_ID, notificationId)
            return bundle
        }
    }
}
