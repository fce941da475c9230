/*
 * Represents one self-managed Telecom call and links it to the app's local broadcast bus in both
 * directions. Telecom callbacks such as answer, reject, hold and disconnect become outgoing local
 * broadcasts. Broadcasts from the SIP side arrive through localReceiver and set the connection's
 * state, caller name and audio route. The receiver is registered in the constructor and stays
 * registered until closeConnection, which every ending path goes through. sipId stays -1 until a
 * call.connected broadcast supplies one, and both DTMF and the disconnect broadcast depend on it.
 */
package it.brivario.meet.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.RemoteException
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telecom.TelecomManager
import it.brivario.meet.App
import java.lang.ref.WeakReference
import timber.log.Timber

class MyConnection(context: Context) : Connection() {

    /**
     * Action names a sender broadcasts to switch the audio route; localReceiver maps each one to a
     * CallAudioState route.
     */
    companion object {
        const val ON_BLUETOOTH_ON = "connection_service.bluetooth.on"
        const val ON_EARPIECE_ON = "connection_service.earpiece.on"
        const val ON_HEADSET_ON = "connection_service.headset.on"
        const val ON_SPEAKER_ON = "connection_service.speaker.on"
    }

    private var mContext: WeakReference<Context>? = null
    /**
     * Set once in init from the context's application context, which must be an App or the cast
     * throws; it supplies broadcastManager and abtoPhone.
     */
    private var application: App?

    // Variabili locali
    private var sipId = -1

    // ----------------------------------------------------------------- //
    // Local Broadcast Manager receiver
    // ----------------------------------------------------------------- //

    private val localReceiver = object : BroadcastReceiver() {
        // Dispatches by action string and calls exactly one handler for each known action; an
        // intent without an action is only logged.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == null) {
                Timber.w("Undefined intent action!")
            } else {
                Timber.i("Received intent action: %s", intent.action)

                // Example: an intent with action call_service.call.connected and no sip_id extra
                // yields sipId -1, so DTMF stays disabled even after the call becomes active.
                when (intent.action) {
                    "answered_elsewhere" -> onAnsweredElsewhere()
                    "answered_phone" -> onAnsweredPhone()
                    "busy_elsewhere" -> onBusyElsewhere()
                    "canceled_phone" -> onCanceledPhone()
                    "hangup_phone" -> onHangupPhone()
                    "call_service.call.connected" -> onCallConnected(
                        intent.getIntExtra("call_service.intent.sip_id", -1),
                        intent.getStringExtra("call_service.intent.remote_contact")
                    )
                    "call_service.display.update" -> onUpdateDisplay(
                        intent.getStringExtra("call_service.intent.remote_contact")
                    )
                    "rejected_elsewhere" -> onRejectedElsewhere()
                    "rejected_phone" -> onRejectedPhone()
                    "timeout_phone" -> onTimeoutPhone()
                    ON_BLUETOOTH_ON -> onBluetoothOn()
                    ON_EARPIECE_ON -> onEarpieceOn()
                    ON_HEADSET_ON -> onHeadsetOn()
                    ON_SPEAKER_ON -> onSpeakerOn()
                    else -> Timber.e(
                        "Unknown push or phone notification CallAction: %s",
                        intent.action
                    )
                }
            }
        }
    }

    init {

        mContext = WeakReference(context)
        application = mContext?.get()?.applicationContext as App

        sipId = -1

        // MyConnectionService filter
        val intentFilter = IntentFilter()
        // This action list must match the when branches in localReceiver: an action missing here
        // is never delivered, and one missing there is logged as unknown.
        intentFilter.addAction("answered_elsewhere")
        intentFilter.addAction("answered_phone")
        intentFilter.addAction("busy_elsewhere")
        intentFilter.addAction("canceled_phone")
        intentFilter.addAction("hangup_phone")
        intentFilter.addAction("call_service.call.connected")
        intentFilter.addAction("call_service.display.update")
        intentFilter.addAction("rejected_elsewhere")
        intentFilter.addAction("rejected_phone")
        intentFilter.addAction("timeout_phone")
        intentFilter.addAction(ON_BLUETOOTH_ON)
        intentFilter.addAction(ON_EARPIECE_ON)
        intentFilter.addAction(ON_HEADSET_ON)
        intentFilter.addAction(ON_SPEAKER_ON)
        // Registration ties the receiver's lifetime to this connection; closeConnection is the
        // only place that unregisters it, so a connection that never closes keeps receiving
        // broadcasts.
        application?.broadcastManager?.registerReceiver(localReceiver, intentFilter)
    }

    /**
     * Telecom may call either onAnswer overload, and both announce answered_remote before marking
     * the connection active; the two onReject overloads likewise both send rejected_remote and
     * close with REJECTED, and the reason code is not used.
     */
    override fun onAnswer() {
        super.onAnswer()
        Timber.i("onAnswer")
        application?.broadcastManager?.sendBroadcast(Intent("answered_remote"))
        setActive()
    }

    override fun onReject() {
        super.onReject()
        Timber.i("onReject")
        application?.broadcastManager?.sendBroadcast(Intent("rejected_remote"))
        closeConnection(DisconnectCause.REJECTED)
    }

    override fun onAnswer(videoState: Int) {
        super.onAnswer(videoState)
        Timber.i("onAnswer: $videoState")
        application?.broadcastManager?.sendBroadcast(Intent("answered_remote"))
        setActive()
    }

    override fun onReject(rejectReason: Int) {
        super.onReject(rejectReason)
        Timber.i("onReject")
        application?.broadcastManager?.sendBroadcast(Intent("rejected_remote"))
        closeConnection(DisconnectCause.REJECTED)
    }

    /**
     * Shared teardown for every ending path. setDisconnected runs before destroy so the cause is
     * reported before the connection is released. A second call unregisters a receiver that is
     * already removed, which LocalBroadcastManager ignores.
     */
    private fun closeConnection(cause: Int) {
        // Unregister receiver
        application?.broadcastManager?.unregisterReceiver(localReceiver)
        // Release references
        mContext = null
        // Reset sip id
        sipId = -1
        setDisconnected(DisconnectCause(cause))
        destroy()
    }

    private fun onAnsweredElsewhere() {
        Timber.i("onAnsweredElsewhere")
        closeConnection(DisconnectCause.ANSWERED_ELSEWHERE)
    }

    /**
     * Only marks the connection active, unlike onAnswer, so no answered_remote echo goes back to
     * the sender.
     */
    private fun onAnsweredPhone() {
        Timber.i("onAnsweredPhone")
        setActive()
    }

    private fun onBluetoothOn() {
        Timber.i("onBluetoothOn")
        setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)
    }

    private fun onBusyElsewhere() {
        Timber.i("onBusyElsewhere")
        closeConnection(DisconnectCause.BUSY)
    }

    /**
     * Stores the SIP id that DTMF and the disconnect broadcast use later. Only an outgoing call
     * still in DIALING is switched to ACTIVE here; an incoming call becomes active through
     * onAnswer instead.
     */
    private fun onCallConnected(sipId: Int, displayName: String?) {
        Timber.i("onCallConnected")
        this.sipId = sipId
        setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED)
        if (state == STATE_DIALING) {
            Timber.i("Changing status from DIALING to ACTIVE")
            setActive()
        }
    }

    private fun onCanceledPhone() {
        Timber.i("onCanceledPhone")
        closeConnection(DisconnectCause.CANCELED)
    }

    private fun onEarpieceOn() {
        Timber.i("onEarpieceOn")
        setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
    }

    private fun onHangupPhone() {
        Timber.i("onHangupPhone")
        closeConnection(DisconnectCause.REMOTE)
    }

    private fun onHeadsetOn() {
        Timber.i("onHeadsetOn")
        setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET)
    }

    private fun onRejectedElsewhere() {
        Timber.i("onRejectedElsewhere")
        closeConnection(DisconnectCause.REJECTED)
    }

    private fun onRejectedPhone() {
        Timber.i("onRejectedPhone")
        closeConnection(DisconnectCause.REJECTED)
    }

    private fun onSpeakerOn() {
        Timber.i("onSpeakerOn")
        setAudioRoute(CallAudioState.ROUTE_SPEAKER)
    }

    private fun onTimeoutPhone() {
        Timber.i("onTimeoutPhone")
        closeConnection(DisconnectCause.CANCELED)
    }

    private fun onUpdateDisplay(displayName: String?) {
        Timber.i("onUpdateDisplay: $displayName")
        setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED)
    }

    // ----------------------------------------------------------------- //

    override fun onAbort() {
        super.onAbort()
        Timber.i("onAbort")
        closeConnection(DisconnectCause.REJECTED)
    }

    override fun onDisconnect() {
        super.onDisconnect()
        Timber.i("onDisconnect")
        // sipId is copied into the broadcast before closeConnection resets it to -1; swapping
        // these steps would send -1.
        val intent = Intent("call_service.call.disconnected")
        intent.putExtra("call_service.intent.sip_id", sipId)
        application?.broadcastManager?.sendBroadcast(intent)
        closeConnection(DisconnectCause.LOCAL)
    }

    /**
     * Reports the held state to Telecom first, then tells the other side via hold_remote; onUnhold
     * mirrors this with setActive and unhold_remote.
     */
    override fun onHold() {
        super.onHold()
        Timber.i("onHold")
        setOnHold()
        application?.broadcastManager?.sendBroadcast(Intent("hold_remote"))
    }

    override fun onPlayDtmfTone(c: Char) {
        super.onPlayDtmfTone(c)
        Timber.i("onPlayDtmfTone: $c")
        try {
            // Tones are sent only after onCallConnected has stored a SIP id; before that, key
            // presses are logged and dropped.
            if (sipId != -1) {
                application?.abtoPhone?.sendTone(sipId, c)
            }
        } catch (ex: RemoteException) {
            ex.printStackTrace()
        }
    }

    override fun onShowIncomingCallUi() {
        super.onShowIncomingCallUi()
        Timber.i("onShowIncomingCallUi")
    }

    override fun onSilence() {
        // The catch covers platform versions where Connection has no onSilence to call; the
        // silence_ringer broadcast is sent either way.
        try {
            super.onSilence()
        } catch (ex: NoSuchMethodError) {
            ex.printStackTrace()
        }
        Timber.i("onSilence")
        application?.broadcastManager?.sendBroadcast(Intent("silence_ringer"))
    }

    override fun onUnhold() {
        super.onUnhold()
        Timber.i("onUnhold")
        setActive()
        application?.broadcastManager?.sendBroadcast(Intent("unhold_remote"))
    }
}
