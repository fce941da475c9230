/*
 * Answers questions about the headsets available to the phone. It can return the name of a
 * connected Bluetooth device, tell whether the Bluetooth headset profile is connected or a wired
 * headset is plugged in, and tell whether a device name looks like a smartwatch. Both Bluetooth
 * checks use the same gate: on API S and later BLUETOOTH_CONNECT must be granted, and the adapter
 * must exist, be enabled and report STATE_ON. No state is kept, and each call queries the system
 * services again.
 */
package it.brivario.meet.utility

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat

class HeadsetManager {
    companion object {
        @JvmStatic
        fun getBluetoothDeviceNameConnected(context: Context): String? {
            // Below API S, BLUETOOTH_CONNECT is not a runtime permission, so it is treated as
            // granted.
            var hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            if (!hasPermission) hasPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED

            val bluetoothManager = context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val btAdapter = bluetoothManager.adapter

            if (hasPermission && btAdapter != null && btAdapter.isEnabled && btAdapter.state == BluetoothAdapter.STATE_ON) {
                    try {
                        val pairedDevices: Set<BluetoothDevice> = btAdapter.bondedDevices
                        for (device in pairedDevices) {
                            // isConnected is looked up by reflection on each bonded device, and
                            // the first one that reports true is returned, so with two connected
                            // devices the result depends on the set's iteration order.
                            val method = device.javaClass.getMethod("isConnected")
                            if (method.invoke(device) as Boolean) {
                                return device.name
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }

            return null
        }

        @JvmStatic
        fun isBluetoothHeadsetConnected(context: Context): Boolean {
            val bluetoothManager =
                context.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            var hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            if (!hasPermission) hasPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            // Only the HEADSET profile is checked, so a device connected through other Bluetooth
            // profiles alone gives false.
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled && bluetoothAdapter.state == BluetoothAdapter.STATE_ON &&
                    hasPermission && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
        }

        @JvmStatic
        fun isHeadsetPlugged(context: Context): Boolean {
            var headsetPlugged = false
            val audioManager =
                context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL)
            for (device in devices) {
                // Only wired headset and wired headphone types count; USB and Bluetooth outputs
                // are ignored here.
                if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                ) {
                    headsetPlugged = true
                    break
                }
            }

            return headsetPlugged
        }

        @JvmStatic
        fun isSmartwatch(deviceName: String?): Boolean {
            // Case-insensitive substring match: "Galaxy Watch4" gives true, and a null name gives
            // false.
            return deviceName?.contains("WATCH", true) ?: false
        }
    }
}
