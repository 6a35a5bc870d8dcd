/*
 * Adapts network monitor events to the observer, passing on only the connected flag.
 */
package io.tormera.sdk

import breath.NetworkMonitor

internal class NetworkChangeLambda(
  private val observer: NetworkObserver
) : (NetworkMonitor.NetworkChangeEvent) -> Unit {
  override fun invoke(event: NetworkMonitor.NetworkChangeEvent) {
    observer.onNetworkChange(event.connected)
  }
}
