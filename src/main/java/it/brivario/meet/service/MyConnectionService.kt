/*
 * Telecom ConnectionService that builds a MyConnection for each incoming or outgoing call request.
 * The caller puts the call as JSON under INTENT_CALL in the request extras, and for incoming calls
 * also a ringer mode under RINGER_MODE. Both creation paths decode the call, build the connection
 * through getConnection, and then move it to its starting state. The service keeps only the most
 * recent connection and destroys it when the service is destroyed or when a failed request finds
 * it disconnected.
 */
package it.brivario.meet.service

import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import com.google.gson.Gson
import it.brivario.meet.model.Call
import timber.log.Timber

class MyConnectionService : ConnectionService() {

    companion object {
        const val INTENT_CALL = "intent_call"
        const val RINGER_MODE = "ringer_mode"
    }

    /**
     * Every getConnection call overwrites this, so with overlapping calls only the latest one can
     * be reached here.
     */
    private var connection: MyConnection? = null

    override fun onCreate() {
        super.onCreate()
        Timber.i("onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")
        connection?.destroy()
        connection = null
    }

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection {
        super.onCreateIncomingConnection(connectionManagerPhoneAccount, request)
        Timber.i("onCreateIncomingConnection")
        val extras = request!!.extras

        // getInt returns 0, which is AudioManager.RINGER_MODE_SILENT, when the extra is absent, so
        // such a call is created without ringing.
        val ringerMode = extras.getInt(RINGER_MODE)
        val jsonCall = extras.getString(INTENT_CALL, null)
        // A missing INTENT_CALL extra makes fromJson return null and the !! throw; a null request
        // throws at the !! above.
        val call = Gson().fromJson(jsonCall, Call::class.java)!!

        val newConnection = getConnection(call, extras)
        newConnection.setInitialized()
        // Only a normal ringer mode moves the connection to RINGING; in silent or vibrate mode it
        // stays initialized.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            newConnection.setRinging()
        }

        return newConnection
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request)
        Timber.w("onCreateIncomingFailed: %s", request.toString())
        // The stored connection is dropped only if it has already reached DISCONNECTED; a live
        // connection from another request is left alone.
        if (connection?.state == Connection.STATE_DISCONNECTED) {
            connection?.destroy()
            connection = null
        }
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection {
        super.onCreateOutgoingConnection(connectionManagerPhoneAccount, request)
        Timber.i("onCreateOutgoingConnection")

        val extras = request!!.extras
        val jsonCall = extras.getString(INTENT_CALL, null)
        val call = Gson().fromJson(jsonCall, Call::class.java)!!

        val newConnection = getConnection(call, extras)
        newConnection.setInitialized()
        // Outgoing calls start in DIALING; MyConnection.onCallConnected moves them to ACTIVE once
        // the SIP call connects.
        newConnection.setDialing()

        return newConnection
    }

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request)
        Timber.w("onCreateOutgoingConnectionFailed: %s", request.toString())
        if (connection?.state == Connection.STATE_DISCONNECTED) {
            connection?.destroy()
            connection = null
        }
    }

    // ----------------------------------------------------------------- //

    private fun getConnection(call: Call, extras: Bundle?): MyConnection {
        // Builds a self-managed connection whose capabilities depend on call.video: video calls
        // add conference swap and remote video receive on top of hold and mute. A blank title or
        // extension leaves the caller name or tel: address unset. Both callers call setInitialized
        // right after the setInitializing here.
        connection = MyConnection(this)
        connection?.connectionProperties = Connection.PROPERTY_SELF_MANAGED
        if (call.video) {
            connection?.videoState = VideoProfile.STATE_BIDIRECTIONAL
            connection?.connectionCapabilities =
                Connection.CAPABILITY_HOLD or
                        Connection.CAPABILITY_SUPPORT_HOLD or
                        Connection.CAPABILITY_SWAP_CONFERENCE or
                        Connection.CAPABILITY_MUTE or
                        Connection.CAPABILITY_SUPPORTS_VT_REMOTE_RX
        } else {
            connection?.videoState = VideoProfile.STATE_AUDIO_ONLY
            connection?.connectionCapabilities =
                Connection.CAPABILITY_HOLD or
                        Connection.CAPABILITY_SUPPORT_HOLD or
                        Connection.CAPABILITY_MUTE
        }
        if (!call.title.isBlank()) {
            connection?.setCallerDisplayName(
                call.title,
                TelecomManager.PRESENTATION_ALLOWED
            )
        }
        if (!call.extension.isBlank()) {
            connection?.setAddress(
                Uri.fromParts(PhoneAccount.SCHEME_TEL, call.extension, null),
                TelecomManager.PRESENTATION_ALLOWED
            )
        }
        connection?.setInitializing()
        if (extras != null) {
            // The whole request bundle, including the JSON call, becomes the connection's extras.
            connection?.extras = extras
        }
        return connection!!
    }
}
