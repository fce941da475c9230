/*
 * Reports which audio outputs are present for subclasses to use: a Bluetooth headset connected
 * through the default adapter, or wired headphones or a wired headset among the system audio
 * devices. Both checks query system services on each call and keep no state.
 */
package it.brivario.meet.utility.ui

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager

abstract class AbstractAudioManager {

    @SuppressLint("MissingPermission")
    fun isBluetoothHeadsetConnected() : Boolean {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Short-circuits, so a missing adapter (no Bluetooth hardware) or a disabled one returns
        // false before the headset profile state is read.
        return (mBluetoothAdapter != null
                && mBluetoothAdapter.isEnabled
                && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothProfile.STATE_CONNECTED)
    }

    fun isHeadphonesPlugged(context : Context) : Boolean {
        val sAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioDevices =
            sAudioManager.getDevices(AudioManager.GET_DEVICES_ALL)
        for (deviceInfo in audioDevices) {
            if (deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || deviceInfo.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            ) {
               return true
            }
        }

        return false
    }
}
