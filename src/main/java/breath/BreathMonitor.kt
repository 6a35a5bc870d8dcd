/*
 * Turns network and app-state callbacks into one stream of BreathState values for its own
 * observers, and records an analytics tracker for each change it receives. The init block
 * subscribes to both monitors once. start and stop only switch the underlying listeners on and
 * off, and cleanup ends the subscriptions. Each handler measures the time since the previous
 * change of its own kind with SystemClock.elapsedRealtime.
 */
package breath

import android.os.SystemClock
import app.events.Analytics
import app.events.TrackerRepository
import app.log.Logger
import io.tormera.sdk.internal.monitor.AppStateMonitor

internal data class BreathMonitor(
    val initializeTime: Long,
    val networkMonitor: NetworkMonitor,
    val appStateMonitor: AppStateMonitor,
    val analytics: TrackerRepository,
    val logger: Logger
) : Observable<BreathState>(logger) {

    private val networkSubscription: Subscription

    private val appStateSubscription: Subscription

    /**
     * Starts at initializeTime, so the first gap is measured from it, which assumes initializeTime
     * is on the elapsedRealtime clock; for example, initializeTime 1000 and a first event at 4500
     * give "3500".
     */
    private var lastNetworkChangeTime = initializeTime

    private var lastAppStateChangeTime = initializeTime

    init {

        this.networkSubscription = networkMonitor.register { networkChangeEvent ->

            val now = SystemClock.elapsedRealtime()
            val timeSinceLastChange = now - lastNetworkChangeTime
            lastNetworkChangeTime = now

            analytics.addTracker(
                Analytics(
                    "network_state_changed",
                    hashMapOf(
                        "state" to (networkChangeEvent.connectionType?.name?.lowercase() ?: "no_connection"),
                        "time_since_last_change" to timeSinceLastChange.toString()
                    )
                )
            )

            // A lost connection is tracked and logged but never reaches observers; only connected
            // events produce a BreathState, with appState left null.
            if (!networkChangeEvent.connected) {
                logger.d("network - no connection")
            } else {
                logger.d("network - connectionType = ${networkChangeEvent.connectionType}")

                for (observer in observers.values) {
                    observer(BreathState(connectionType = networkChangeEvent.connectionType, appState = null))
                }
            }
        }

        // Every app-state change is forwarded together with the network type currently held in
        // networkMonitor.state, which must already be set by NetworkMonitor.start or the read
        // throws.
        this.appStateSubscription = appStateMonitor.register { appState ->
            logger.d("appState - networkState = ${networkMonitor.state.connectionType}, appState = $appState")

            val now = SystemClock.elapsedRealtime()
            val timeSinceLastChange = now - lastAppStateChangeTime
            lastAppStateChangeTime = now

            analytics.addTracker(
                Analytics(
                    "app_state_changed",
                    hashMapOf(
                        "state" to appState.type.name.lowercase(),
                        "type" to appState.reason.name.lowercase(),
                        "time_since_last_change" to timeSinceLastChange.toString()
                    )
                )
            )

            for (observer in observers.values) {
                observer(BreathState(connectionType = networkMonitor.state.connectionType, appState = appState))
            }
        }
    }

    fun start() {
        // Calls registerCallback rather than NetworkMonitor.start, so the initial network state is
        // not captured here.
        this.networkMonitor.registerCallback()
        this.appStateMonitor.startMonitoring()
    }

    fun stop() {
        this.networkMonitor.unregisterCallback()
        this.appStateMonitor.stopMonitoring()
    }

    /** Drops both subscriptions made in init, then stops. */
    fun cleanup() {
        networkSubscription.unsubscribe()
        appStateSubscription.unsubscribe()
        stop()
    }
}
