/*
 * Passes each change's connected flag to refreshMeta, so the install view state follows
 * connectivity.
 */
package ad.overlay

import breath.NetworkMonitor

internal class OverlayNetworkChangeLambda(private val overlay: AdOverlayViewModel) : (NetworkMonitor.NetworkChangeEvent) -> Unit {
    override fun invoke(event: NetworkMonitor.NetworkChangeEvent) {
        overlay.refreshMeta(event.connected)
    }
}
