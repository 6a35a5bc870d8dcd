/*
 * Syncs trackers into the collector when the monitor reports a non-background state or, between
 * onShow and onHide, when the repository signals a change. Both triggers go through launchSync
 * into runSync, and the shared running flag lets only one sync proceed at a time.
 */
package ads.setup

import app.events.TrackerRepository
import app.log.Logger
import app.settings.Registration
import analytics.ListCollector
import breath.BreathMonitor
import breath.NetworkType
import breath.Observable
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AnalyticsSyncController(
    private val monitor: BreathMonitor,
    private val repository: TrackerRepository,
    private val tracker: ListCollector,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : StateCallbacks {

    private val running = AtomicBoolean(false)
    private val subscription: Observable.Subscription = monitor.register {
        val type = it.appState?.type
        // A null appState also passes this check, since null differs from BACKGROUND.
        if (type != AppStateMonitor.State.StateType.BACKGROUND) {
            launchSync(it.connectionType)
        }
    }

    private var handle: Registration? = null

    override fun onShow() {
        monitor.start()

        handle = repository.subscribe {
            // Reads the connection type when the change arrives, not when onShow ran.
            launchSync(monitor.networkMonitor.state.connectionType)
        }
    }

    override fun onHide() {
        monitor.stop()

        handle?.block?.invoke()
    }

    override fun onClear() {
        subscription.unsubscribe()
        handle?.block?.invoke()
    }

    private fun launchSync(networkType: NetworkType?) {
        // Each call builds a fresh scope and keeps no job, so onHide and onClear do not cancel a
        // sync already launched.
        CoroutineScope(dispatcher).launch {
            runSync(networkType)
        }
    }

    /**
     * With two overlapping calls, getAndSet returns false to the first, which proceeds, and true
     * to the second, which returns, so that trigger is dropped rather than queued.
     */
    private suspend fun runSync(networkType: NetworkType?) {
        // Skip when offline or when another sync is already in progress
        if (networkType == null || running.getAndSet(true)) {
            "asyncSynchronize - busy or networkType = " + networkType
            return
        }

        val list = repository.getTrackers()

        tracker.collect(list)

        running.set(false)
    }
}
