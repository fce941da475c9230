/*
 * Runs SIP calls through the AbtoPhone SDK as an Android service, for a primary and a second call.
 * It turns SDK callbacks, audio-device changes and network changes into local broadcasts for the
 * UI. A bound client calls start(), which goes foreground, registers receivers and then
 * initialises the SDK on a later main-thread turn. Only a SUCCESS init state sets the first audio
 * route and sends ON_SIP_READY. stop() ends both calls, sends ON_STOP_SERVICE, unregisters
 * receivers and destroys the SDK, in that order. The calls and recording paths live in companion
 * fields, so they outlast any one service instance.
 */
package it.brivario.meet.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.os.RemoteException
import android.telecom.CallAudioState
import android.view.SurfaceView

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import it.brivario.meet.App
import it.brivario.meet.R
import it.brivario.meet.activity.IncomingAudioCallActivity
import it.brivario.meet.activity.IncomingVideoCallActivity
import it.brivario.meet.config.AppStatus
import it.brivario.meet.config.ChannelsNotifications
import it.brivario.meet.config.ForegroundNotificationId
import it.brivario.meet.model.Call
import it.brivario.meet.utility.HeadsetManager
import it.brivario.meet.utility.RecorderManager
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

import org.abtollc.sdk.AbtoPhone
import org.abtollc.sdk.OnCallConnectedListener
import org.abtollc.sdk.OnCallDisconnectedListener2
import org.abtollc.sdk.OnCallErrorListener
import org.abtollc.sdk.OnCallHeldListener
import org.abtollc.sdk.OnCallHeldListener.HoldState.ACTIVE
import org.abtollc.sdk.OnCallHeldListener.HoldState.ERROR
import org.abtollc.sdk.OnCallHeldListener.HoldState.LOCAL_HOLD
import org.abtollc.sdk.OnCallHeldListener.HoldState.NONE
import org.abtollc.sdk.OnCallHeldListener.HoldState.REMOTE_HOLD
import org.abtollc.sdk.OnCallTransferListener
import org.abtollc.sdk.OnInfoEventListener
import org.abtollc.sdk.OnInitializeListener
import org.abtollc.sdk.OnInitializeListener.InitializeState.FAIL
import org.abtollc.sdk.OnInitializeListener.InitializeState.INFO
import org.abtollc.sdk.OnInitializeListener.InitializeState.START
import org.abtollc.sdk.OnInitializeListener.InitializeState.SUCCESS
import org.abtollc.sdk.OnInitializeListener.InitializeState.WARNING
import org.abtollc.sdk.OnRegistrationListener
import org.abtollc.sdk.OnRemoteAlertingListener
import org.abtollc.sdk.OnToneReceivedListener
import org.abtollc.sdk.OnVideoEventListener

/**
 * One instance serves as every SDK listener: startSipService registers it and stopSipService
 * detaches it again by passing null to each setter.
 */
class CallService : Service(),
    ConnectivityProvider.ConnectivityStateListener, OnCallConnectedListener,
    OnCallDisconnectedListener2, OnCallErrorListener, OnCallHeldListener,
    OnCallTransferListener, OnInfoEventListener, OnInitializeListener,
    OnRegistrationListener, OnRemoteAlertingListener, OnToneReceivedListener,
    OnVideoEventListener {

    companion object {
        /**
         * Set to true only by the INTENT_FOREGROUND action. onCreate and stop reset it to false.
         */
        @JvmField
        var isForegroundService = false

        /**
         * Actions handled in onStartCommand. INTENT_STOP is also what the notification's hang-up
         * button sends back to this service.
         */
        const val INTENT_START = "call_service.intent.start"
        const val INTENT_STOP = "call_service.intent.stop"

        const val INTENT_FOREGROUND = "call_service.intent.foreground"

        /**
         * Extra key for the text in fatal-error, warning and SIP INFO broadcasts.
         */
        const val INTENT_MESSAGE = "call_service.intent.message"
        const val ON_CALL_FATAL_ERROR = "call_service.call.fatal_error"
        const val ON_CALL_WARNING_ERROR = "call_service.call.warning_error"

        /**
         * Extra keys carried by ON_BLUETOOTH_CONNECTED (device name) and by ON_SIP_READY (the
         * route and mute snapshot).
         */
        const val INTENT_BLUETOOTH_NAME = "call_service.intent.bluetooth_name"
        const val INTENT_BLUETOOTH_ON = "call_service.intent.bluetooth_on"
        const val INTENT_HEADPHONES_ON = "call_service.intent.bluetooth"
        const val INTENT_MUTE_ON = "call_service.intent.mute_on"
        const val INTENT_SPEAKER_ON = "call_service.intent.speaker_on"

        // Receive Sip Messages
        const val ON_RECEIVED_SIP_INFO_MSG = "call_service.received_sip_info_msg"

        // Registration
        const val ON_REGISTRATION_FAILED = "call_service.registration_failed"

        // Connection
        const val INTENT_ACCOUNT_ID = "call_service.intent.account_id"
        /**
         * Extra keys shared by the call, registration, transfer and alerting broadcasts. Not every
         * broadcast fills every key.
         */
        const val INTENT_STATUS_CODE = "call_service.intent.status_code"
        const val INTENT_STATUS_MESSAGE = "call_service.intent.status_text"
        const val INTENT_SIP_PACKET = "call_service.intent.sip_packet"
        const val INTENT_REMOTE_CONTACT = "call_service.intent.remote_contact"

        /**
         * Remote video size extras sent with ON_REMOTE_RESOLUTION_CHANGED.
         */
        const val INTENT_WIDTH = "call_service.intent.width"
        const val INTENT_HEIGHT = "call_service.intent.height"

        // Call Obj
        const val INTENT_SIP_ID = "call_service.intent.sip_id"
        /**
         * INTENT_HOLD_STATE holds the 0 to 4 code from onCallHeld. INTENT_HOLD_MESSAGE holds a
         * string resource id, not text.
         */
        const val INTENT_HOLD_STATE = "call_service.intent.hold_state"
        const val INTENT_HOLD_MESSAGE = "call_service.intent.hold_message"

        // Call Sign
        const val ON_SIP_READY = "call_service.sip_ready"

        /**
         * Inbound commands. localReceiver maps each one to a setAudioRoute call.
         */
        const val ON_EARPIECE_ON = "call_service.earpiece.on"
        const val ON_HEADSET_ON = "call_service.headset.on"
        const val ON_BLUETOOTH_ON = "call_service.bluetooth.on"
        const val ON_SPEAKER_ON = "call_service.speaker.on"

        /**
         * Outbound notices about device changes, sent by the audio device receiver handlers.
         */
        const val ON_BLUETOOTH_CONNECTED = "call_service.bluetooth.connected"
        const val ON_BLUETOOTH_DISCONNECTED = "call_service.bluetooth.disconnected"
        const val ON_HEADSET_CONNECTED = "call_service.headset.connected"
        const val ON_HEADSET_DISCONNECTED = "call_service.headset.disconnected"

        /**
         * Outbound events sent from the SDK listener callbacks and from the re-invite runnable.
         */
        const val ON_CALL_ERROR = "call_service.call.error"
        const val ON_REMOTE_ALERTING = "call_service.remote_alerting"
        const val ON_CALL_CONNECTED = "call_service.call.connected"
        const val ON_CALL_HELD = "call_service.call.held"
        const val ON_CALL_DISCONNECTED = "call_service.call.disconnected"
        const val ON_CALL_RECONNECTING = "call_service.call.reconnecting"

        const val ON_REMOTE_RESOLUTION_CHANGED = "call_service.remote_resolution_changed"
        const val ON_STOP_SERVICE = "call_service.service.stop"
        const val ON_UPDATE_DISPLAY = "call_service.display.update"

        const val ON_CALL_TRANSFER_REQUEST = "call_service.call.transfer_request"
        const val ON_CALL_TRANSFER_STATE = "call_service.call.transfer_state"

        /**
         * Recording file path per SIP id, with three slots for ids 0, 1 and 2. For example,
         * recording call sipId 1 writes slot 1. An id of 3 or more makes the list's set throw
         * IndexOutOfBoundsException.
         */
        @JvmField
        var recordingFiles: MutableList<String?> = mutableListOf(null, null, null)

        /**
         * The primary call. A sipId of -1 means there is no call, and hangUp and reInvite skip it.
         */
        @JvmField
        var call: Call = Call()
        /**
         * The second call, set through addCall. reInvite and stop treat it the same way as the
         * primary call.
         */
        @JvmField
        var call2: Call = Call()
    }

    /**
     * Hands in-process clients the service instance itself, so they can call start, startCall and
     * the other public methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: CallService
            get() = this@CallService
    }

    /**
     * A single binder is created per instance and returned for every bind.
     */
    private val binder: IBinder = LocalBinder()

    /**
     * All three are null until start and the SDK init run. stopReceivers and stopSipService clear
     * them again, and every use goes through a null-safe call.
     */
    private var connectivityProvider: ConnectivityProvider?=null
    private var broadcastManager: LocalBroadcastManager?=null
    private var sipPhone: AbtoPhone?=null

    /**
     * Current audio route flags. setAudioRoute keeps at most one of them true; the earpiece route
     * leaves all three false.
     */
    private var speakerOn = false
    private var bluetoothOn = false
    private var headsetOn = false

    /**
     * SIP account read from preferences in startSipService. startCall and startVideoCall refuse to
     * dial while it is null.
     */
    private var accountId: Long?=null

    /**
     * isStopping stops reInvite from acting during teardown. wasInternet remembers the last
     * network report so reInvite fires only when internet comes back.
     */
    private var isStopping = false
    private var wasInternet = true

    /**
     * Listens for system Bluetooth headset and wired headset broadcasts. It is registered in
     * initReceivers and set to null in stopReceivers.
     */
    private var audioDeviceReceiver: BroadcastReceiver? = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == null) {
                Timber.e("Undefined intent action!")
                return
            }

            Timber.d("Received intent action: %s", action)
            if (action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                // -99 is the default when the extra is missing. It matches neither branch below,
                // so the broadcast is ignored.
                val state = intent.getIntExtra(
                    BluetoothProfile.EXTRA_STATE,
                    -99
                )

                // API 33 and later use the typed getParcelableExtra overload; older versions use
                // the deprecated untyped one.
                val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, Parcelable::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE)
                }

                // The device name is read only when BLUETOOTH_CONNECT is granted. Otherwise
                // onBluetoothConnected gets a null name.
                val name = if (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    (device as BluetoothDevice).name
                } else {
                    null
                }

                Timber.d("BT headset connection state changed: %s", state)
                // Intermediate states such as connecting or disconnecting match no branch and are
                // ignored.
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        onBluetoothConnected(name)
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        onBluetoothDisconnected()
                    }
                }
            } else if (action == Intent.ACTION_HEADSET_PLUG) {
                // For ACTION_HEADSET_PLUG, state 0 means unplugged and 1 means plugged. The -1
                // default, used when the extra is missing, is ignored.
                val state = intent.getIntExtra("state", -1)
                Timber.d("Headset plug state: %d", state)
                when (state) {
                    0 -> {
                        onHeadsetDisconnected()
                    }
                    1 -> {
                        onHeadsetConnected()
                    }
                }
            }
        }
    }

    /**
     * Receives route commands from the app's local broadcasts. It is registered on
     * App.broadcastManager, not on this class's broadcastManager field.
     */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            if (action == null) {
                Timber.e("Undefined intent action!")
                return
            }

            Timber.d("Received intent action: %s", action)
            when(action) {
                ON_BLUETOOTH_ON -> onBluetoothOn()
                ON_HEADSET_ON -> onHeadsetOn()
                ON_EARPIECE_ON -> onEarpieceOn()
                ON_SPEAKER_ON -> onSpeakerOn()
            }
        }
    }

    /**
     * Main-looper handler for the delayed re-invite steps. stop() removes every pending callback
     * from it.
     */
    private val handleReinvite: Handler = Handler(Looper.getMainLooper())
    /**
     * Runs when internet returns. For each call whose sipId is not -1, it posts holdRetriveCall at
     * 200 ms and again at 1800 ms. For example, with both calls active, four calls are queued, two
     * per sipId. A RemoteException is only logged. The reconnecting broadcast goes out when at
     * least one call exists.
     */
    private val reInvite = Runnable {
        if (!isStopping) {
            val intentXReconnecting = Intent(ON_CALL_RECONNECTING)

            if (call.sipId != -1) {
                Timber.i("Re-invite call: ${call.sipId}")
                handleReinvite.postDelayed({
                    try { holdRetriveCall(call.sipId) } catch (exception: RemoteException) { Timber.w(exception) }
                }, 200)
                handleReinvite.postDelayed({
                    try { holdRetriveCall(call.sipId) } catch (exception: RemoteException) { Timber.w(exception) }
                }, 1800)
            }

            if (call2.sipId != -1) {
                Timber.i("Re-invite call 2: ${call2.sipId}")
                handleReinvite.postDelayed({
                    try { holdRetriveCall(call2.sipId) } catch (exception: RemoteException) { Timber.w(exception) }
                }, 200)
                handleReinvite.postDelayed({
                    try { holdRetriveCall(call2.sipId) } catch (exception: RemoteException) { Timber.w(exception) }
                }, 1800)
            }

            if (call.sipId != -1 || call2.sipId != -1) {
                broadcastManager?.sendBroadcast(intentXReconnecting)
            }
        }
    }

    /**
     * Every bind returns the same LocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    /**
     * Handles actions sent by startService. INTENT_STOP reaches stop() only through onDestroy,
     * which Android runs once the service is both stopped and unbound.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when(intent?.action) {
            INTENT_FOREGROUND -> {
                Timber.d("Going to foreground…")
                isForegroundService = true
            }
            INTENT_START -> {
                Timber.d("Starting…")
                isStopping = false
                wasInternet = true
            }
            INTENT_STOP -> {
                Timber.d("Stopping…")
                isStopping = true
                try {
                    // stopService on this service's own class, which leads to onDestroy and then
                    // stop().
                    stopService(Intent(this, CallService::class.java))
                } catch (exception: Exception) {
                    fatalError("Service manager can't stop service")
                    exception.printStackTrace()
                }
            }
            else -> {
                // A null or unknown action lands here. Before start() sets broadcastManager, this
                // is only logged.
                warningError("Empty action intent")
            }
        }

        // Returns whatever the base Service implementation returns.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Refuses to run without POST_NOTIFICATIONS. Its fatalError is only logged, because
     * broadcastManager is still null during onCreate.
     */
    override fun onCreate() {
        Timber.d("onCreate")

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            fatalError(getString(R.string.notification_permission_denied))
            stop()
            return
        }

        // The id is the same that startForeground and clearNotification use, so these updates
        // replace one notification. A null context gives it no tap, full-screen or hang-up action.
        NotificationManagerCompat.from(this).notify(ForegroundNotificationId.CALL, prepareNotification(null))

        // Resets the shared flags for this new instance. isForegroundService is a companion field
        // and may still hold a value from an earlier instance.
        isForegroundService = false
        isStopping = false
        wasInternet = true
    }

    /**
     * Full teardown goes through stop(), so stopping with INTENT_STOP and a client calling stop()
     * both end in the same cleanup.
     */
    override fun onDestroy() {
        Timber.d("onDestroy")

        stop()

        super.onDestroy()
    }

    /**
     * Only reports the low-memory warning; nothing is released here.
     */
    override fun onLowMemory() {
        warningError("Low memory detected!")

        super.onLowMemory()
    }

    /**
     * SIP HANDLE
     */
    private fun startSipService(context: Context) {
        // Runs on the main thread from start(). It wires every listener and reads the account id
        // for audio or video. It calls initializeForeground before checking that id, so a null id
        // destroys an SDK that has just been initialised. The init outcome arrives later in
        // onInitializeState.
        Timber.d("Starting Sip Service…")

        // This notification goes to the SDK's own foreground start. It is separate from the one
        // startForeground posts in start().
        val serviceNotification: Notification = prepareSipServiceNotification(context)

        sipPhone = (application as App).abtoPhone

        sipPhone?.setCallConnectedListener(this)
        sipPhone?.setCallDisconnectedListener(this)
        sipPhone?.setCallTransferListener(this)
        sipPhone?.setInfoEventListener(this)
        sipPhone?.setOnCallHeldListener(this)
        sipPhone?.setRemoteAlertingListener(this)
        sipPhone?.setToneReceivedListener(this)

        // The video listener is attached only for video calls, so audio calls get no
        // onRenderResolutionChanged broadcasts.
        if (call.video) {
            sipPhone?.setVideoEventListener(this)
        } else {
            sipPhone?.setVideoEventListener(null)
        }

        sipPhone?.setRegistrationStateListener(this)
        sipPhone?.setInitializeListener(this)

        // A missing preference keeps the previous account id
        if (call.video) {
            (application as App).getPreference("video_account_id", null)?.let { accountId = it.toLong() }
        } else {
            (application as App).getPreference("audio_account_id", null)?.let { accountId = it.toLong() }
        }

        // Asynchronous. Success or failure is reported through onInitializeState.
        sipPhone?.initializeForeground(serviceNotification)

        Timber.d("Sip account Id: $accountId")
        if (accountId == null) {
            fatalError("Sip account is null!")
            stopSipService()
        }
    }

    /**
     * Detaches every listener before stopping and destroying the SDK, so it no longer calls back
     * into this service. stopForeground and destroy share one try: if stopForeground throws,
     * destroy is skipped, and sipPhone is set to null either way.
     */
    private fun stopSipService() {
        sipPhone?.setCallConnectedListener(null)
        sipPhone?.setCallDisconnectedListener(null)
        sipPhone?.setCallTransferListener(null)
        sipPhone?.setInfoEventListener(null)
        sipPhone?.setInitializeListener(null)
        sipPhone?.setOnCallHeldListener(null)
        sipPhone?.setRegistrationStateListener(null)
        sipPhone?.setRemoteAlertingListener(null)
        sipPhone?.setToneReceivedListener(null)
        sipPhone?.setVideoEventListener(null)

        try {
            sipPhone?.stopForeground()
            sipPhone?.destroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        sipPhone = null
    }

    /**
     * UTILS
     */

    fun start(context: Context, callData: Call) {
        // Public entry point for a new session. It replaces the primary call, starts foreground,
        // sets up broadcasts and receivers, and defers SDK startup to a coroutine.
        Timber.d("start")

        // This assignment has to come before the notification, because prepareNotification reads
        // call.title.
        call = callData

        // The notification text depends on whether context is one of the incoming-call activities.
        createNotificationAndStartForeground(context)

        isStopping = false
        wasInternet = true

        // From here until stopReceivers, fatalError, warningError and the callbacks actually
        // broadcast instead of only logging.
        broadcastManager = LocalBroadcastManager.getInstance(context)
        initReceivers()

        // Launched on the main dispatcher, so start returns before the SDK is initialised. The
        // scope is not kept and stop() does not cancel it.
        CoroutineScope(Dispatchers.Main).launch {
            startSipService(context)
        }
    }

    /**
     * Order matters here. Both calls are hung up while sipPhone still exists. ON_STOP_SERVICE is
     * sent before stopReceivers sets broadcastManager to null. The SDK is destroyed last.
     */
    fun stop() {
        Timber.d("stop")

        isForegroundService = false
        isStopping = true

        // Drops any pending 200 ms or 1800 ms re-invite steps, so none of them run against a
        // destroyed SDK.
        handleReinvite.removeCallbacksAndMessages(null)

        (application as App).clearNotification(ForegroundNotificationId.CALL)
        App.setMode(AppStatus.IDLE)

        // Both calls go through hangUp, which skips a sipId of -1.
        hangUp(call.sipId)
        hangUp(call2.sipId)

        broadcastManager?.sendBroadcast(Intent(ON_STOP_SERVICE))

        stopReceivers()
        stopSipService()
    }

    /**
     * Only a ConnectedState whose hasInternet is true counts. Any other state, including
     * disconnected, counts as no internet.
     */
    private fun hasInternet(state: ConnectivityProvider.NetworkState): Boolean {
        return (state as? ConnectivityProvider.NetworkState.ConnectedState)?.hasInternet == true
    }

    /**
     * Re-invites only on a change from no internet to internet. Example: true, then false, then
     * true triggers once on the last report; true followed by true triggers nothing. wasInternet
     * starts as true, so the first connected report after start does not re-invite.
     */
    override fun onStateChange(state: ConnectivityProvider.NetworkState) {
        val hasInternet = hasInternet(state)
        if (hasInternet && hasInternet != wasInternet) {
            Timber.d("onStateChange -> hasInternet: YES")

            reInvite.run()
        }

        wasInternet = hasInternet
    }

    /**
     * Takes a snapshot of the connected devices for initSpeaker, then registers the system, local
     * and connectivity listeners.
     */
    private fun initReceivers() {
        Timber.d("Starting CallService receivers…")

        bluetoothOn = HeadsetManager.isBluetoothHeadsetConnected(this)
        headsetOn = HeadsetManager.isHeadsetPlugged(this)
        // Video calls always start with speaker on. For example, if default_speaker is false, an
        // audio call starts with speaker off and a video call with speaker on.
        speakerOn = resources.getBoolean(R.bool.default_speaker) || call.video
        Timber.d(
            "Bluetooth: %s, Headset: %s, Speaker: %s",
            if (bluetoothOn) "ON" else "OFF",
            if (headsetOn) "ON" else "OFF",
            if (speakerOn) "ON" else "OFF"
        )

        val audioDeviceIntent = IntentFilter()
        audioDeviceIntent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        audioDeviceIntent.addAction(Intent.ACTION_HEADSET_PLUG)

        val localIntent = IntentFilter()
        localIntent.addAction(ON_BLUETOOTH_ON)
        localIntent.addAction(ON_EARPIECE_ON)
        localIntent.addAction(ON_HEADSET_ON)
        localIntent.addAction(ON_SPEAKER_ON)

        // Bluetooth headset and wired plug changes are system broadcasts, so this receiver is
        // registered on the service context.
        registerReceiver(audioDeviceReceiver, audioDeviceIntent)
        ((application) as App).broadcastManager?.registerReceiver(localReceiver, localIntent)

        // A new provider is created on every start. stopReceivers removes this listener and drops
        // the reference.
        connectivityProvider = ConnectivityProvider.createProvider(this)
        connectivityProvider?.addListener(this)
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That is
     * only logged, and the fields are cleared either way.
     */
    private fun stopReceivers() {
        Timber.d("Stopping receivers…")

        connectivityProvider?.removeListener(this)

        try {
            unregisterReceiver(audioDeviceReceiver)

            ((application) as App).broadcastManager?.unregisterReceiver(localReceiver)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }

        audioDeviceReceiver = null
        broadcastManager = null
        connectivityProvider = null
    }

    /**
     * Runs once, on SDK init success. Priority is Bluetooth, then speaker, then wired headset,
     * then earpiece. For example, a video call with a Bluetooth headset has both bluetoothOn and
     * speakerOn true, and Bluetooth wins.
     */
    private fun initSpeaker() {
        Timber.d(
            "initSpeaker Bluetooth: %s, Headset: %s, Speaker: %s",
            if (bluetoothOn) "ON" else "OFF",
            if (headsetOn) "ON" else "OFF",
            if (speakerOn) "ON" else "OFF"
        )

        if (bluetoothOn) {
            setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)
        } else if (speakerOn) {
            setAudioRoute(CallAudioState.ROUTE_SPEAKER)
        } else if (headsetOn) {
            setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET)
        } else {
            setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
        }
    }

    /**
     * Sets exactly one flag to match the route; the earpiece route leaves all three false. If the
     * ConnectionService is running, the route goes to it as a local broadcast; otherwise the SDK
     * speaker and Bluetooth switches are set directly.
     */
    private fun setAudioRoute(route: Int) {
        bluetoothOn = false
        headsetOn= false
        speakerOn = false

        when(route) {
            CallAudioState.ROUTE_SPEAKER -> {
                speakerOn = true
            }
            CallAudioState.ROUTE_WIRED_HEADSET -> {
                headsetOn = true
            }
            CallAudioState.ROUTE_BLUETOOTH -> {
                bluetoothOn = true
            }
        }

        // With the ConnectionService running, sipPhone is never touched here, so that service owns
        // the actual audio routing.
        if (App.isConnectionServiceRunning(this)) {
            when(route) {
                CallAudioState.ROUTE_SPEAKER -> {
                    broadcastManager?.sendBroadcast(Intent("connection_service.speaker.on"))
                }
                CallAudioState.ROUTE_WIRED_HEADSET -> {
                    broadcastManager?.sendBroadcast(Intent("connection_service.headset.on"))
                }
                CallAudioState.ROUTE_BLUETOOTH -> {
                    broadcastManager?.sendBroadcast(Intent("connection_service.bluetooth.on"))
                }
                CallAudioState.ROUTE_WIRED_OR_EARPIECE -> {
                    broadcastManager?.sendBroadcast(Intent("connection_service.earpiece.on"))
                }
            }
        } else {
            try {
                when(route) {
                    CallAudioState.ROUTE_SPEAKER -> {
                        sipPhone?.setSpeakerphoneOn(true)
                        sipPhone?.setBluetoothOn(false)
                    }
                    // Wired headset and earpiece both just turn speaker and Bluetooth off, leaving
                    // the system to pick the wired or earpiece output.
                    CallAudioState.ROUTE_WIRED_HEADSET,
                    CallAudioState.ROUTE_WIRED_OR_EARPIECE -> {
                        sipPhone?.setSpeakerphoneOn(false)
                        sipPhone?.setBluetoothOn(false)
                    }
                    CallAudioState.ROUTE_BLUETOOTH -> {
                        sipPhone?.setSpeakerphoneOn(false)
                        sipPhone?.setBluetoothOn(true)
                    }
                    else -> {}
                }
            } catch (exception: RemoteException) {
                exception.printStackTrace()
                fatalError(exception.message)
            }
        }
    }

    /**
     * A newly connected Bluetooth headset takes the route at once. The UI then gets its name,
     * which may be null.
     */
    private fun onBluetoothConnected(name: String?) {
        Timber.d("onBluetoothConnected: $name")
        setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)

        val intentBluetoothOn = Intent(ON_BLUETOOTH_CONNECTED)
        intentBluetoothOn.putExtra(INTENT_BLUETOOTH_NAME, name)
        broadcastManager?.sendBroadcast(intentBluetoothOn)
    }

    /**
     * Only notifies the UI; the route flags are left as they are, so bluetoothOn can stay true
     * after the device goes away.
     */
    private fun onBluetoothDisconnected() {
        Timber.d("onBluetoothDisconnected")
        broadcastManager?.sendBroadcast(Intent(ON_BLUETOOTH_DISCONNECTED))
    }

    private fun onBluetoothOn() {
        Timber.d("onBluetoothOn")

        setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)
    }

    private fun onEarpieceOn() {
        Timber.d("onEarpieceOn")

        setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
    }

    /**
     * Plugging in a wired headset notifies the UI first and then takes the route.
     */
    private fun onHeadsetConnected() {
        Timber.d("Headset device connected")
        broadcastManager?.sendBroadcast(Intent(ON_HEADSET_CONNECTED))

        setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET)
    }

    /**
     * Unplugging only notifies the UI. Choosing a new route is left to a later command.
     */
    private fun onHeadsetDisconnected() {
        Timber.d("Headset device disconnected")
        broadcastManager?.sendBroadcast(Intent(ON_HEADSET_DISCONNECTED))
    }

    private fun onHeadsetOn() {
        Timber.d("onHeadsetOn")
        setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET)
    }

    private fun onSpeakerOn() {
        Timber.d("onSpeakerOn")
        setAudioRoute(CallAudioState.ROUTE_SPEAKER)
    }

    /**
     * NOTIFICATION
     */
    private fun prepareNotification(context: Context?): Notification {
        val notificationManager = getSystemService(NotificationManager::class.java)
        (application as App).createNotificationsCallsChannels(notificationManager, "10001")

        val callStatus = context is IncomingAudioCallActivity || context is IncomingVideoCallActivity

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat
            .Builder(this, "10001")
            .setOngoing(false)
            .setCategory(Notification.CATEGORY_CALL)
            .setContentText(if (callStatus) getString(R.string.call_established) else getString(R.string.notification_incoming_call))
            .setContentTitle(call.title)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setShowWhen(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.ic_call)

        // Tap, full-screen and hang-up actions exist only when a context is given; they reopen
        // that context's activity class.
        if (context != null) {
            // Request codes CALL_ONGOING, CALL_STOP and CALL_VIEW differ, so FLAG_UPDATE_CURRENT on
            // one PendingIntent does not overwrite the others.
            val contentIntent = PendingIntent.getActivity(
                this, ChannelsNotifications.CALL_ONGOING,
                Intent(this, context.javaClass),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            notificationBuilder.setContentIntent(contentIntent)

            // The full-screen intent is set only on API 30 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                notificationBuilder.setFullScreenIntent(contentIntent, true)
            }

            // The hang-up button sends INTENT_STOP back to this service through onStartCommand.
            val stopIntent = Intent(this, CallService::class.java)
            stopIntent.action = INTENT_STOP
            val endCallPendingIntent = PendingIntent
                .getService(this, ChannelsNotifications.CALL_STOP, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val actionString = getString(R.string.hang_up)
            notificationBuilder.addAction(
                R.drawable.ic_phone_hangup, actionString.uppercase(Locale.getDefault()),
                endCallPendingIntent
            )
        }

        return notificationBuilder.build()
    }

    /**
     * Notification for the SDK's foreground start. It uses request code CALL_VIEW and has no
     * hang-up action.
     */
    private fun prepareSipServiceNotification(context: Context): Notification {
        val notificationManager = getSystemService(NotificationManager::class.java)
        (application as App).createNotificationsCallsChannels(notificationManager, "10001")

        val notificationBuilder: NotificationCompat.Builder = NotificationCompat
            .Builder(this, "10001")
            .setOngoing(false)
            .setCategory(Notification.CATEGORY_CALL)
            .setContentText(getString(R.string.ring_service_notification_call_in_progress))
            .setShowWhen(true)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.ic_ring_notification)

        val contentIntent = PendingIntent.getActivity(
            this, ChannelsNotifications.CALL_VIEW,
            Intent(this, context.javaClass),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        notificationBuilder.setContentIntent(contentIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            notificationBuilder.setFullScreenIntent(contentIntent, true)
        }

        return notificationBuilder.build()
    }

    /**
     * Picks the foreground service types by API level. Above Q it declares phone call, camera and
     * microphone. On Q it declares phone call only. Below Q it passes no type.
     */
    private fun createNotificationAndStartForeground(context: Context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            startForeground(
                ForegroundNotificationId.CALL,
                prepareNotification(context),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            )
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            startForeground(
                ForegroundNotificationId.CALL,
                prepareNotification(context),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
            )
        } else {
            startForeground(ForegroundNotificationId.CALL, prepareNotification(context))
        }
    }

    /**
     * ABTOPHONE
     */
    fun hangUp(sipId: Int) {
        // A sipId of -1 is skipped. An SDK failure becomes a fatal-error broadcast and is not
        // rethrown.
        Timber.d("hangUp: $sipId")

        try {
            if (sipId != -1) sipPhone?.hangUp(sipId)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            fatalError(exception.message)
        }
    }

    fun isVideoCall(sipId: Int): Boolean {
        Timber.d("isVideoCall: $sipId")

        // Returns false while the SDK is absent, that is before init or after stop.
        return sipPhone != null && sipPhone!!.isVideoCall(sipId)
    }

    fun isActiveCall(sipId: Int): Boolean {
        Timber.d("isActiveCall: $sipId")

        // Returns false while the SDK is absent, as isVideoCall does.
        return sipPhone != null && sipPhone!!.isActiveCall(sipId)
    }

    fun startCall(destination: String): Int {
        // A missing SDK or account is turned into a RemoteException, so every failure takes the
        // same path: a fatal broadcast and a return of -1. For example, calling this before
        // startSipService has set accountId returns -1.
        Timber.d("startCall: $destination")

        var sipId: Int
        try {
            if (sipPhone == null) throw RemoteException("No Sip available!")
            if (accountId == null) throw RemoteException("No Sip account available!")

            sipId = sipPhone!!.startCall(destination, accountId!!)
        } catch (exception: RemoteException) {
            sipId = -1
            fatalError(exception.message)
            Timber.e(exception.message)
            exception.printStackTrace()
        }

        return sipId
    }

    fun startVideoCall(destination: String): Int {
        // Same checks and -1 failure result as startCall, but dials through the SDK's video call.
        Timber.d("startVideoCall: $destination")

        var sipId: Int
        try {
            if (sipPhone == null) throw RemoteException("No Sip available!")
            if (accountId == null) throw RemoteException("No Sip account available!")

            sipId = sipPhone!!.startVideoCall(destination, accountId!!)
        } catch (exception: RemoteException) {
            sipId = -1
            fatalError(exception.message)
            Timber.e(exception.message)
            exception.printStackTrace()
        }

        return sipId
    }

    @Throws(RemoteException::class)
    fun startRecordingCall(call: Call) {
        // The file name comes from call.id, while the slot is chosen by call.sipId. The slot is
        // written only after startRecording returns; if sipPhone is null, the call is skipped but
        // the slot is still written. SDK failures are reported as warnings and rethrown.
        Timber.d("startRecordingCall: ${call.sipId}")

        val fileName = RecorderManager.getFileName(this, call.id)
        try {
            sipPhone?.startRecording(call.sipId, fileName)
            recordingFiles[call.sipId] = fileName
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
            throw exception
        }
    }

    @Throws(RemoteException::class)
    fun stopRecordingCall(sipId: Int) {
        // The slot is cleared only when stopRecording does not throw. An out-of-range sipId is
        // caught and only logged.
        Timber.d("stopRecordingCall: $sipId")

        try {
            sipPhone?.stopRecording(sipId)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
            throw exception
        }

        try {
            recordingFiles[sipId] = null
        } catch (exception: IndexOutOfBoundsException) {
            exception.printStackTrace()
        }
    }

    fun setCurrentCall(sipId: Int) {
        // Failures are reported as warnings and not rethrown.
        Timber.d("setCurrentCall: $sipId")

        try {
            sipPhone?.setCurrentCall(sipId)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    @Throws(RemoteException::class)
    fun holdRetriveCall(sipId: Int) {
        // Rethrows after the warning. reInvite's own catch relies on that to log the failure.
        Timber.d("holdRetriveCall: $sipId")

        try {
            sipPhone?.holdRetriveCall(sipId)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
            throw exception
        }
    }

    /**
     * Stores the given call as the second call and makes it current in the SDK. Nothing is caught
     * here, so SDK exceptions reach the caller.
     */
    fun addCall(call: Call) {
        call2 = call
        sipPhone?.setCurrentCall(call2.sipId)
    }

    fun setMicrophoneMute(isMute: Boolean) {
        // Only the SDK is changed; the mute state is not kept in this service.
        Timber.d("setMicrophoneMute: $isMute")

        try {
            sipPhone?.setMicrophoneMute(isMute)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    fun joinAllCallsToConf() {
        // Reports a warning and then rethrows, even though the function declares no @Throws.
        Timber.d("joinAllCallsToConf")

        try {
            sipPhone?.joinAllCallsToConf()
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
            throw exception
        }
    }

    fun callXfer(sipId: Int, sipAddress: String) {
        // A RemoteException is rethrown without a warning broadcast, unlike the other SDK
        // wrappers.
        Timber.d("callXfer: $sipId, $sipAddress")

        try {
            sipPhone?.callXfer(sipId, sipAddress)

        } catch (e: RemoteException) {
            throw e
        }
    }

    @Throws(RemoteException::class)
    fun attendedTransferCall(sipId: Int, sipIdToConnect: Int) {
        // Warns and rethrows, like holdRetriveCall.
        Timber.d("attendedTransferCall: $sipId, $sipIdToConnect")

        try {
            sipPhone?.attendedTransferCall(sipId, sipIdToConnect)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
            throw exception
        }
    }

    fun switchCameraToFront(sipId: Int, front: Boolean) {
        // Failures are reported as warnings only.
        Timber.d("switchCameraToFront: $sipId, $front")

        try {
            sipPhone?.switchCameraToFront(sipId, front)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    fun restart() {
        // Restarts the SDK's SIP stack in place; listeners and state here are kept.
        Timber.i("Restarting sip service…")

        try {
            sipPhone?.restartSip()
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    fun muteLocalVideo(sipId: Int, isMute: Boolean) {
        // Failures are reported as warnings only.
        Timber.d("muteLocalVideo: $sipId, $isMute")

        try {
            sipPhone?.muteLocalVideo(sipId, isMute)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    fun setVideoWindows(sipId: Int, capturerSurfaceView: SurfaceView, rendererSurfaceView: SurfaceView) {
        // Nothing is caught; any SDK exception reaches the caller.
        Timber.d("setVideoWindows: $sipId")

        sipPhone?.setVideoWindows(sipId, capturerSurfaceView, rendererSurfaceView)
    }

    fun rotateVideo(sipId: Int, rotation: AbtoPhone.Rotation) {
        // The three rotations share one try, so a failure stops the ones after it.
        try {
            sipPhone?.rotateCapturer(sipId, rotation)
            sipPhone?.rotateLocalVideo(sipId, rotation)
            sipPhone?.rotateRemoteVideo(sipId, rotation)
        } catch (exception: RemoteException) {
            exception.printStackTrace()
            warningError(exception.message)
        }
    }

    /**
     * Warning errors
     */
    private fun fatalError(error: String?) {
        // Always logs. The broadcast goes out only while broadcastManager is set, that is between
        // start and stopReceivers.
        Timber.e(error)
        val intentFail = Intent(ON_CALL_FATAL_ERROR)
        intentFail.putExtra(INTENT_MESSAGE, error)
        broadcastManager?.sendBroadcast(intentFail)
    }

    private fun warningError(error: String?) {
        // Same rule as fatalError, but sends ON_CALL_WARNING_ERROR.
        Timber.w(error)
        val intentFail = Intent(ON_CALL_WARNING_ERROR)
        intentFail.putExtra(INTENT_MESSAGE, error)
        broadcastManager?.sendBroadcast(intentFail)
    }

    override fun onCallConnected(sipId: Int, remoteContact: String?) {
        Timber.d("onCallConnected: $sipId, $remoteContact")

        // Each SDK callback below becomes one local broadcast whose extras copy its arguments.
        val intentCC = Intent(ON_CALL_CONNECTED)
        intentCC.putExtra(INTENT_SIP_ID, sipId)
        intentCC.putExtra(INTENT_REMOTE_CONTACT, remoteContact)
        broadcastManager?.sendBroadcast(intentCC)
    }

    override fun onRemoteAlerting(sipId: Int, sipStatusCode: Int, accountId: Long) {
        Timber.d("onRemoteAlerting: $sipId, $sipStatusCode, $accountId")

        val intent = Intent(ON_REMOTE_ALERTING)
        intent.putExtra(INTENT_SIP_ID, sipId)
        intent.putExtra(INTENT_STATUS_CODE, sipStatusCode)
        intent.putExtra(INTENT_ACCOUNT_ID, accountId)
        broadcastManager?.sendBroadcast(intent)
    }

    override fun onCallDisconnected(sipId: Int, remoteContact: String?, statusCode: Int, statusText: String?) {
        Timber.d("onCallDisconnected: $sipId, $remoteContact, $statusCode, $statusText")

        // The four-argument overload forwards with a null packet, so receivers see one disconnect
        // action either way.
        onCallDisconnected(sipId, remoteContact, statusCode, statusText, null)
    }

    override fun onCallDisconnected(sipId: Int, remoteContact: String?, statusCode: Int, statusText: String?, sipPacket: String?) {
        Timber.d("onCallDisconnected: $sipId, $remoteContact, $statusCode, $statusText, $sipPacket")

        val intentCD = Intent(ON_CALL_DISCONNECTED)
        intentCD.putExtra(INTENT_SIP_ID, sipId)
        intentCD.putExtra(INTENT_REMOTE_CONTACT, remoteContact)
        intentCD.putExtra(INTENT_STATUS_CODE, statusCode)
        intentCD.putExtra(INTENT_STATUS_MESSAGE, statusText)
        intentCD.putExtra(INTENT_SIP_PACKET, sipPacket)
        broadcastManager?.sendBroadcast(intentCD)
    }

    override fun onCallError(remoteContact: String?, statusCode: Int, statusText: String?) {
        Timber.e("onCallError: $remoteContact, $statusCode, $statusText")

        val intentCE = Intent(ON_CALL_ERROR)
        intentCE.putExtra(INTENT_REMOTE_CONTACT, remoteContact)
        intentCE.putExtra(INTENT_STATUS_CODE, statusCode)
        intentCE.putExtra(INTENT_STATUS_MESSAGE, statusText)
        broadcastManager?.sendBroadcast(intentCE)
    }

    override fun onReceivedSipInfoMsg(message: String?) {
        Timber.d("onReceivedSipInfoMsg: $message")

        val intent = Intent(ON_RECEIVED_SIP_INFO_MSG)
        intent.putExtra(INTENT_MESSAGE, message)
        broadcastManager?.sendBroadcast(intent)
    }

    override fun onCallTransferRequest(sipId: Int, remoteContact: String?) {
        Timber.d("onCallTransferRequest: $sipId, $remoteContact")

        val intent = Intent(ON_CALL_TRANSFER_REQUEST)
        intent.putExtra(INTENT_SIP_ID, sipId)
        intent.putExtra(INTENT_REMOTE_CONTACT, remoteContact)
        broadcastManager?.sendBroadcast(intent)
    }

    override fun onCallTransferState(sipId: Int, sipStatusCode: Int, sipStatusText: String?) {
        Timber.d("onCallTransferState: $sipId, $sipStatusCode, $sipStatusText")

        val intentCTS = Intent(ON_CALL_TRANSFER_STATE)
        intentCTS.putExtra(INTENT_SIP_ID, sipId)
        intentCTS.putExtra(INTENT_STATUS_CODE, sipStatusCode)
        intentCTS.putExtra(INTENT_STATUS_MESSAGE, sipStatusText)
        broadcastManager?.sendBroadcast(intentCTS)
    }

    /**
     * Drives the start of a session. A WARNING about a random port is dropped, compared without
     * regard to case. A WARNING with a null message is dropped as well, because the null-safe call
     * yields null, not false.
     */
    override fun onInitializeState(state: OnInitializeListener.InitializeState?, message: String?) {
        Timber.d("onInitializeState: $state, $message")

        when(state) {
            INFO,
            START -> {}
            WARNING -> {
                if (message?.contains("random port", true) == false) {
                    warningError(message)
                }
            }
            FAIL -> {
                fatalError("Initialization failed!")
            }
            SUCCESS -> {
                Timber.i("SIP SERVICE READY! Version: ${sipPhone?.version()}")

                // Detaching the listener here means ON_SIP_READY is sent once per startSipService.
                sipPhone?.setInitializeListener(null)

                // The route is applied before the broadcast, so the ready intent carries the route
                // actually chosen. Mute is always reported as false.
                initSpeaker()

                val intent = Intent(ON_SIP_READY)
                intent.putExtra(INTENT_BLUETOOTH_ON, bluetoothOn)
                intent.putExtra(INTENT_HEADPHONES_ON, headsetOn)
                intent.putExtra(INTENT_SPEAKER_ON, speakerOn)
                intent.putExtra(INTENT_MUTE_ON, false)
                broadcastManager?.sendBroadcast(intent)
            }
            else -> {
                Timber.w("Undefined state")
            }
        }
    }

    override fun onToneReceived(sipId: Int, tone: Char) {
        // Received tones are only logged; no broadcast is sent.
        Timber.e("onToneReceived: $sipId, $tone")
    }

    override fun onRegistered(accountId: Long) {
        Timber.d("onRegistered: $accountId")
    }

    /**
     * Detaches the registration listener, so later registration events stop arriving until
     * startSipService attaches it again.
     */
    override fun onUnRegistered(accountId: Long) {
        Timber.d("onUnRegistered: $accountId")

        sipPhone?.setRegistrationStateListener(null)
    }

    override fun onRegistrationFailed(accountId: Long, sipCode: Int, sipReason: String?) {
        Timber.e("onRegistrationFailed: $accountId, $sipCode, $sipReason")

        // Called with 0 only to detach the registration listener; the broadcast below still
        // carries the real account id.
        onUnRegistered(0)

        val intentRF = Intent(ON_REGISTRATION_FAILED)
        intentRF.putExtra(INTENT_ACCOUNT_ID, accountId)
        intentRF.putExtra(INTENT_STATUS_CODE, sipCode)
        intentRF.putExtra(INTENT_STATUS_MESSAGE, sipReason)
        broadcastManager?.sendBroadcast(intentRF)
    }

    /**
     * Reached only for video calls, since startSipService attaches the video listener only then.
     */
    override fun onRenderResolutionChanged(sipId: Int, width: Int, height: Int) {
        Timber.d("onRenderResolutionChanged: $sipId, $width, $height")

        val intent = Intent(ON_REMOTE_RESOLUTION_CHANGED)
        intent.putExtra(INTENT_SIP_ID, sipId)
        intent.putExtra(INTENT_WIDTH, width)
        intent.putExtra(INTENT_HEIGHT, height)
        broadcastManager?.sendBroadcast(intent)
    }

    /**
     * Maps the hold state to a code and a string resource id: NONE 0, ACTIVE 1, LOCAL_HOLD 2,
     * REMOTE_HOLD 3, ERROR 4. For example, LOCAL_HOLD sends 2 with R.string.onhold. A null state
     * returns without broadcasting.
     */
    override fun onCallHeld(sipId: Int, state: OnCallHeldListener.HoldState?) {
        Timber.d("onCallHeld: $sipId, $state")

        val holdState = when(state) {
            ACTIVE -> 1
            NONE -> 0
            LOCAL_HOLD -> 2
            REMOTE_HOLD -> 3
            ERROR -> 4
            else -> return
        }

        val holdMessage = when(state) {
            ERROR -> R.string.call_error
            LOCAL_HOLD,
            REMOTE_HOLD -> R.string.onhold
            ACTIVE,
            NONE -> R.string.call_established
            else -> return
        }

        val intent = Intent(ON_CALL_HELD)
        intent.putExtra(INTENT_SIP_ID, sipId)
        intent.putExtra(INTENT_HOLD_STATE, holdState)
        intent.putExtra(INTENT_HOLD_MESSAGE, holdMessage)
        broadcastManager?.sendBroadcast(intent)
    }
}
