package io.tormera.sdk

/** Told when the device gains or loses its network connection. */
interface NetworkObserver {
    fun onNetworkChange(isConnected: Boolean)
}
