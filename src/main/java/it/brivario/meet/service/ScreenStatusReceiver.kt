/*
 * Turns the system SCREEN_OFF broadcast into a local event.device.POWER_OFF_PRESSED event; a null
 * intent or action fails the nullable equals and sends nothing.
 */
package it.brivario.meet.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ScreenStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action.equals("android.intent.action.SCREEN_OFF")) {
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("event.device.POWER_OFF_PRESSED"))
        }
    }
}
