package it.brivario.meet.utility.connectivity.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import it.brivario.meet.utility.connectivity.ConnectivityProviderImpl

/**
 * For providing information about platform network connectivity state.
 */
interface ConnectivityProvider {
    /**
     * Represents platform network connectivity state.
     */
    sealed class NetworkState {
        /**
         * State that describes what network capabilities do we have.
         */
        abstract class ConnectedState(val hasInternet: Boolean) : NetworkState() {

            /**
             * A particular platform `Network`.
             */
            data class Connected(val capabilities: NetworkCapabilities) :
                ConnectedState(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
        }

        /**
         * State represents a lack of connectivity.
         */
        object NotConnectedState : NetworkState()
    }

    /**
     * A network connectivity state listener.
     */
    fun interface ConnectivityStateListener {
        /**
         * A [NetworkState] change handler.
         */
        fun onStateChange(state: NetworkState)
    }

    /**
     * Adds a listener.
     */
    fun addListener(listener: ConnectivityStateListener)

    /**
     * Removes a listener.
     */
    fun removeListener(listener: ConnectivityStateListener)

    /**
     * The current [NetworkState].
     */
    val networkState: NetworkState

    /**
     * The provider is always a ConnectivityProviderImpl backed by the platform
     * ConnectivityManager. The non-null cast throws if getSystemService returns null, so callers
     * get an exception instead of a provider.
     */
    companion object {

        /**
         * Creates a default, most appropriate, impl of a [ConnectivityProvider].
         */
        fun createProvider(context: Context): ConnectivityProvider =
            ConnectivityProviderImpl(
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            )
    }
}
