/*
 * Reports whether the device has an active network and whether that network is Wi-Fi. On Android
 * 10 (Q) and later it reads the active network's NetworkCapabilities. Earlier releases use the
 * deprecated NetworkInfo. Each call queries ConnectivityManager afresh and keeps no state.
 */
package it.brivario.meet.utility

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

open class ConnectivityCheckerKt {

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun getNetworkInfo(context: Context): NetworkInfo? =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        @JvmStatic
        @Suppress("DEPRECATION")
        fun isConnected(context: Context): Boolean {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val capabilities = it.getNetworkCapabilities(it.activeNetwork)
                    // With no active network the capabilities are null and the result is false.
                    // Otherwise any one of the five listed transports counts as connected, so a
                    // VPN-only link returns true.
                    return capabilities?.let {
                        return@let (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
                    } ?: false
                } else {
                    return it.activeNetworkInfo?.isConnected == true
                }
            }
        }

        @JvmStatic
        @Suppress("DEPRECATION")
        fun isConnectedWifi(context: Context): Boolean {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val capabilities = it.getNetworkCapabilities(it.activeNetwork)
                    // Only the Wi-Fi transport counts here, so an active cellular or Ethernet
                    // network returns false.
                    return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                } else {
                    // Requires both a connected state and TYPE_WIFI, so a connected mobile network
                    // returns false.
                    return (it.activeNetworkInfo?.isConnected == true
                            && it.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI)
                }
            }
        }
    }
}
