/*
 * Tracks device connectivity through a ConnectivityManager callback and notifies observers only
 * when the connected/disconnected status flips. configure and the connectivityManager assignment
 * must happen before start. start seeds state from the active network and then registers the
 * callback, which reads networkRequest. Each callback moves onto the given dispatcher in a fresh
 * coroutine and reads and writes state under a mutex, so concurrent callbacks do not interleave
 * their checks and updates.
 */
package breath

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import app.log.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NetworkMonitor(
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : Observable<NetworkMonitor.NetworkChangeEvent>(logger) {

    lateinit var networkRequest: NetworkRequest
    lateinit var connectivityManager: ConnectivityManager
    /**
     * Set by start() before registerCallback, because both callbacks read state.connected on
     * their first run.
     */
    lateinit var state: NetworkChangeEvent

    private val mutex = Mutex()
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun getActiveNetworkType() : NetworkType? {
        // activeNetwork needs API 23; on older versions the type is reported as null, which counts
        // as disconnected.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
                    toNetworkType(networkCapabilities)
                }
            }
        } else {
            null
        }
    }

    fun configure(request: NetworkRequest) {
        networkRequest = request
    }

    /** Takes the current network as the first state, then listens for changes. */
    fun start() {
        state = NetworkChangeEvent(getActiveNetworkType())
        registerCallback()
    }

    fun registerCallback() {

        // Keeps registration idempotent: a second call while a callback is held does nothing.
        if (networkCallback != null) return

        logger.d("registerCallback")

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)

                CoroutineScope(dispatcher).launch {

                    val networkType = toNetworkType(networkCapabilities)

                    mutex.withLock {

                        logger.d("onCapabilitiesChanged - networkType = $networkType")

                        val networkChangeEvent = NetworkChangeEvent(networkType)

                        // Observers are notified only on a disconnected-to-connected transition; a
                        // switch such as WIFI to CELLULAR updates state below but notifies nobody.
                        val needFireEvent = !this@NetworkMonitor.state.connected

                        // Repeated capability updates with the same transport type leave the
                        // existing state object in place.
                        if (this@NetworkMonitor.state.connectionType != networkType) {
                            this@NetworkMonitor.state = networkChangeEvent
                        }

                        if (needFireEvent) {
                            for (observer in observers.values) {
                                observer(networkChangeEvent)
                            }
                        }
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                CoroutineScope(dispatcher).launch {

                    mutex.withLock {

                        logger.d("onLost")

                        val networkChangeEvent = NetworkChangeEvent(null)

                        // Observers are notified only if the network was connected before, so
                        // repeated onLost calls give one disconnect event, while state is reset to
                        // disconnected every time.
                        val needFireEvent = this@NetworkMonitor.state.connected

                        this@NetworkMonitor.state = networkChangeEvent

                        if (needFireEvent) {
                            for (observer in observers.values) {
                                observer(networkChangeEvent)
                            }
                        }
                    }
                }
            }
        }

        networkCallback = callback
        // Reads networkRequest, so configure must run first or the lateinit access throws.
        connectivityManager.requestNetwork(networkRequest, callback)
    }

    fun unregisterCallback() {

        logger.d("unregisterCallback")

        // The reference is dropped after unregistering, so a later registerCallback registers
        // again.
        networkCallback?.let { networkCallback ->
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
        networkCallback = null
    }

    /**
     * Checks transports in a fixed order, so a network that reports both WiFi and cellular maps to
     * WIFI. A network with none of the three transports maps to UNKNOWN, and null capabilities map
     * to null.
     */
    private fun toNetworkType(
        networkCapabilities: NetworkCapabilities?
    ) = when {
        networkCapabilities == null -> null
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
        else -> NetworkType.UNKNOWN
    }

    class NetworkChangeEvent(
        val connectionType: NetworkType?
    ) {
        /**
         * Computed once at construction: any non-null type, including UNKNOWN, counts as
         * connected.
         */
        val connected: Boolean = connectionType != null
    }
}
