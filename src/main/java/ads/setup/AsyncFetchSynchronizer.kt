/*
 * Starts an ads initialization whenever the monitor reports a state while the app is in the
 * foreground. onShow and onHide start and stop the monitor, and onClear drops the listener. The
 * busy flag keeps initializations from overlapping.
 */
package ads.setup

import app.log.Logger
import breath.BreathMonitor
import breath.NetworkType
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AsyncFetchSynchronizer(private val interactor: AdsInitializer,
    private val monitor: BreathMonitor, private val logger: Logger,
    private val dispatcher: CoroutineDispatcher) : StateCallbacks {

    /**
     * True while initialize runs.
     */
    private val busy = AtomicBoolean(false)

    /**
     * Registered at construction, so events are delivered from the first monitor start until
     * onClear.
     */
    private val subscription = monitor.register {
        // A null appState passes both checks, so the fetch still runs.
        if (it.appState?.type != AppStateMonitor.State.StateType.BACKGROUND &&
            it.appState?.reason != AppStateMonitor.State.StateReason.APP_SHEET) {
            val networkType = it.connectionType
            // Each event gets its own coroutine. Exceptions are swallowed, so a failure never
            // reaches the monitor.
            CoroutineScope(dispatcher).launch {
                try {
                    asyncFetch(networkType)
                } catch (e: Exception) {
                    // A failed fetch is dropped
                }
            }
        }
    }

    override fun onShow() = monitor.start()

    override fun onHide() = monitor.stop()

    override fun onClear() = subscription.unsubscribe()

    suspend fun asyncFetch(networkType: NetworkType?) {
        logger.logDebug { "asyncFetch - networkType = $networkType" }
        // getAndSet lets only one caller claim the flag. Concurrent calls return at once and are
        // not queued. A null network type skips the fetch without touching the flag.
        if (networkType == null || busy.getAndSet(true)) {
            logger.logDebug { "asyncFetch - busy or networkType = $networkType" }
            return
        }
        try {
            interactor.initialize()
        } finally {
            busy.set(false)
        }
    }
}
