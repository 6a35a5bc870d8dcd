/*
 * Sends stored session events through the sender when the monitor reports a non-background state
 * or, between onShow and onHide, when the repository signals a change. Both triggers go through
 * launchSync into runSync, where the running flag admits one sync at a time and stays set until
 * the send job finishes.
 */
package ads.setup

import app.events.SessionRepository
import app.log.Logger
import app.settings.Registration
import app.tracking.EventSender
import breath.BreathMonitor
import breath.NetworkType
import breath.Observable
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EventSyncController(
    private val monitor: BreathMonitor,
    private val repository: SessionRepository,
    private val tracker: EventSender,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : StateCallbacks {

    private val running = AtomicBoolean(false)
    private val subscription: Observable.Subscription = monitor.register {
        val type = it.appState?.type
        // A null appState is not BACKGROUND, so it also triggers a sync.
        if (type != AppStateMonitor.State.StateType.BACKGROUND) {
            launchSync(it.connectionType)
        }
    }

    private var handle: Registration? = null

    override fun onShow() {
        monitor.start()

        handle = repository.subscribe {
            // Uses the connection type that is current when the change arrives.
            launchSync(monitor.networkMonitor.state.connectionType)
        }
    }

    override fun onHide() {
        monitor.stop()

        // Invokes the registration's block only when onShow has stored a handle and its block is
        // non-null.
        handle?.block?.invoke()
    }

    override fun onClear() {
        subscription.unsubscribe()
        handle?.block?.invoke()
    }

    private fun launchSync(networkType: NetworkType?) {
        CoroutineScope(dispatcher).launch {
            runSync(networkType)
        }
    }

    /**
     * With overlapping calls, getAndSet lets the first proceed and makes the rest return, dropping
     * their triggers.
     */
    private suspend fun runSync(networkType: NetworkType?) {
        // Skip when offline or when another sync is already in progress
        if (networkType == null || running.getAndSet(true)) {
            "asyncSynchronize - busy or networkType = " + networkType
            return
        }

        val list = repository.getEvents()
        val job = tracker.track(list)
        // Waits for sending to finish so the flag is cleared only afterwards; a null job is not
        // waited on.
        job?.join()

        running.set(false)
    }
}
