/*
 * Passes the initialization-complete signal straight to the given listener.
 */
package io.tormera.sdk

internal class InitializedNotifier(private val listener: InitializationListener) {
    fun notifyInitialized() {
        listener.onInitialized()
    }
}
