/*
 * Watches native phone call state changes and reports them on the local broadcast bus. It does so
 * only while the app's own call or conference is active and its ConnectionService is neither
 * enabled nor running. A ringing state is remembered so that a later off-hook state can be told
 * apart as an answered incoming call or an outgoing one. An idle state reports a disconnect and
 * clears that memory.
 */
package it.brivario.meet.service

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import it.brivario.meet.App
import timber.log.Timber

class NativePhoneCallReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Kept in the companion so the ringing flag survives across separate receiver instances.
         */
        private var wasRinging = false
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            Timber.e("No intent received!")
        } else {
            if (mFirebaseMessagingService.isConferenceActive() || mFirebaseMessagingService.isCallActive()) {
                // When either check is true the event is only logged, so these native-call
                // broadcasts are sent only when the ConnectionService path is off.
                if (App.isConnectionServiceEnabled(context) || App.isConnectionServiceRunning(context)) {
                    Timber.d(
                        "Skipping NativePhoneCallReceiver message due to ConnectionService enabled!"
                    )
                } else {
                    val state = intent.getStringExtra(TelephonyManager.EXTRA_STATE)

                    val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)

                    // equals with ignoreCase returns false for a null state, so a missing
                    // EXTRA_STATE matches no branch and nothing is sent. Example: RINGING then
                    // OFFHOOK sends ANSWERED, while OFFHOOK with no earlier RINGING sends DONE.
                    when {
                        state.equals(
                            TelephonyManager.EXTRA_STATE_RINGING,
                            true
                        ) -> {
                            Timber.d("Incoming native call")
                            wasRinging = true
                        }
                        state.equals(
                            TelephonyManager.EXTRA_STATE_OFFHOOK,
                            true
                        ) -> {
                            if (wasRinging) {
                                Timber.d("Answered native call")
                                broadcastManager.sendBroadcast(Intent("event.native_call.ANSWERED"))
                            } else {
                                Timber.d("Outcoming native call")
                                broadcastManager.sendBroadcast(Intent("event.native_call.DONE"))
                            }
                        }
                        state.equals(
                            TelephonyManager.EXTRA_STATE_IDLE,
                            true
                        ) -> {
                            Timber.d("Disconnected native call")
                            broadcastManager.sendBroadcast(Intent("event.native_call.DISCONNECTED"))
                            wasRinging = false
                        }
                    }
                }
            } else {
                Timber.d("No conference or call active")
            }
        }
    }
}
