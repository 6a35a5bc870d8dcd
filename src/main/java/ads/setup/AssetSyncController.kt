/*
 * Re-resolves ad assets whenever the monitor reports a non-background state, while showing and
 * hiding only start and stop the monitor. Each emission launches runSync on the dispatcher, which
 * reads the ads, sorts them, resolves their assets and writes the result back, guarded by the
 * running flag.
 */
package ads.setup

import app.events.AdRepository
import app.log.Logger
import app.sync.ListSyncer
import breath.BreathMonitor
import breath.NetworkType
import breath.Observable
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AssetSyncController(
    private val monitor: BreathMonitor,
    private val repository: AdRepository,
    private val assetLoader: ListSyncer,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : StateCallbacks {

    private val subscription: Observable.Subscription = monitor.register {
        val type = it.appState?.type
        // A null appState counts as non-background here, so a sync is still launched.
        if ( type != AppStateMonitor.State.StateType.BACKGROUND ) {
            val networkType = it.connectionType
            CoroutineScope(dispatcher).launch {
                runSync(networkType)
            }
        }
    }
    private val running = AtomicBoolean(false)

    override fun onShow() {
        monitor.start()
    }

    override fun onHide() {
        monitor.stop()
    }

    override fun onClear() {
        subscription.unsubscribe()
    }

    /**
     * getAndSet claims the flag atomically, so of two overlapping calls only the first proceeds
     * and the other returns without syncing.
     */
    private suspend fun runSync(networkType: NetworkType?) {
        // Skip when offline or when another sync is already in progress
        if ( networkType == null || running.getAndSet(true) ) {
            "asyncSynchronize - busy or networkType = " + networkType
            return
        }

        try {
            // Ads are sorted with ValueComparator before resolveAdAssets sees them.
            val filtered = repository.getAds()
                .sortedWith(ValueComparator())
                .let { assetLoader.resolveAdAssets(it) }

            // Stores what resolveAdAssets returned, not the list read from the repository.
            repository.insertAds(filtered)
        } finally {
            // Runs even when reading, resolving or inserting throws, so later syncs are not
            // blocked by a failed one.
            running.set(false)
        }
    }
}
