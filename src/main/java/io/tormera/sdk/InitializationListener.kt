package io.tormera.sdk

/** Told how [TormeraAds.initialize] ended, on the main thread. */
interface InitializationListener {
    fun onInitialized()
    fun onInitializationFailed(error: InitError)
}
