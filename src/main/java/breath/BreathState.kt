/*
 * Snapshot pushed to BreathMonitor observers; network events leave appState null.
 */
package breath

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal data class BreathState(
    val connectionType: NetworkType?,
    val appState: AppStateMonitor.State?
)
