/*
 * Platform network callbacks become NetworkState values in dispatchChange, which posts them to the
 * main thread and hands them to a copy of the listener set. addListener and removeListener each
 * call verifySubscription after changing that set, so the subscribed flag decides whether the
 * callback is registered. The listener set and the flag are shared by all of these paths.
 */
package it.brivario.meet.utility.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider.ConnectivityStateListener
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider.NetworkState
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider.NetworkState.ConnectedState.Connected
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider.NetworkState.NotConnectedState

/**
 * Follows the default network through the platform ConnectivityManager. The callback is
 * registered while at least one listener is added. A new listener gets the current state at
 * once; later changes reach every listener on the main thread.
 */
class ConnectivityProviderImpl(private val cm: ConnectivityManager) : ConnectivityProvider {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<ConnectivityStateListener>()
    private var subscribed = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            dispatchChange(Connected(capabilities))
        }

        override fun onLost(network: Network) {
            dispatchChange(NotConnectedState)
        }
    }

    /**
     * Read afresh from the active network on each access, never cached; null capabilities give
     * NotConnectedState.
     */
    override val networkState: NetworkState
        get() {
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            return if (capabilities != null) Connected(capabilities) else NotConnectedState
        }

    /**
     * A listener already in the set is not added again, but it still receives the current state
     * once more.
     */
    override fun addListener(listener: ConnectivityStateListener) {
        listeners.add(listener)
        listener.onStateChange(networkState)
        verifySubscription()
    }

    override fun removeListener(listener: ConnectivityStateListener) {
        listeners.remove(listener)
        verifySubscription()
    }

    private fun dispatchChange(state: NetworkState) {
        handler.post {
            // The copy lets a listener remove itself, or another, from onStateChange without
            // disturbing the loop.
            for (listener in listeners.toList()) {
                listener.onStateChange(state)
            }
        }
    }

    /**
     * The subscribed flag keeps the callback from being registered twice, which
     * ConnectivityManager refuses. For example, two adds register it once, and it is unregistered
     * only when the second listener is removed.
     */
    private fun verifySubscription() {
        if (!subscribed && listeners.isNotEmpty()) {
            cm.registerDefaultNetworkCallback(networkCallback)
            subscribed = true
        } else if (subscribed && listeners.isEmpty()) {
            cm.unregisterNetworkCallback(networkCallback)
            subscribed = false
        }
    }
}
