/*
 * Turns the lifecycle owner's ON_START and ON_STOP events into FOREGROUND and BACKGROUND State
 * values and hands each one to the registered observers. startMonitoring and stopMonitoring run on
 * the given dispatcher and use the monitoring flag, so repeated calls add or remove this observer
 * only once. The first ON_START after monitoring begins is not reported, and stopping clears that
 * memory. Callers set pendingReason before a transition; the next ON_START reports it and then
 * resets it to OTHER.
 */
package io.tormera.sdk.internal.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import breath.Observable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.log.Logger

internal class AppStateMonitor(
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
    lifecycleOwner: LifecycleOwner
)
    : Observable<AppStateMonitor.State>(logger)
    , LifecycleEventObserver {

    /**
     * False until the first ON_START after monitoring begins. stopMonitoring clears it, so every
     * new monitoring period skips its own first start.
     */
    private var foregroundSeen = false
    /**
     * ON_START reads this and resets it; ON_STOP only reads it. A reason set before the app goes
     * to the background is therefore reported on both the BACKGROUND state and the following
     * FOREGROUND state.
     */
    internal var pendingReason: State.StateReason = State.StateReason.OTHER
    /**
     * Guards addObserver and removeObserver against duplicate calls, and gates delivery in
     * onStateChanged so events are dropped once stop has flipped the flag.
     */
    private val monitoring = AtomicBoolean(false)

    private val lifecycleOwner: LifecycleOwner

    init {
        this.lifecycleOwner = lifecycleOwner
    }

    //
    // External
    //
    internal fun startMonitoring() {
        // Each call launches on a new scope over the dispatcher, so the call returns before the
        // observer is actually registered.
        CoroutineScope(dispatcher).launch {
            // getAndSet returns the previous value. A second start while already monitoring sees
            // true and exits without adding the observer twice.
            if (monitoring.getAndSet(true))
                return@launch

            // androidx replays the events up to the owner's current state to a newly added
            // observer. If the app is already started, that replayed ON_START is the initial one
            // skipped below.
            lifecycleOwner.lifecycle.addObserver(this@AppStateMonitor)
        }
    }

    internal fun stopMonitoring() {
        CoroutineScope(dispatcher).launch {
            // Stopping when not monitoring sees false and does nothing. That skips removeObserver
            // and leaves foregroundSeen untouched.
            if (!monitoring.getAndSet(false))
                return@launch

            // Reset so the replayed ON_START after the next startMonitoring is treated as initial
            // again.
            foregroundSeen = false
            lifecycleOwner.lifecycle.removeObserver(this@AppStateMonitor)
        }
    }

    /**
     * Handles only ON_START and ON_STOP; every other event returns without effect.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                // The reason is taken and reset even when this start goes unreported, so the
                // initial start also discards any pending reason.
                val reason = pendingReason
                pendingReason = State.StateReason.OTHER
                val state = State(State.StateType.FOREGROUND, reason)

                // The first start is the initial one and is not reported
                if (!foregroundSeen) {
                    foregroundSeen = true
                } else if (monitoring.get()) {
                    // For example, with APP_SHEET pending, the second ON_START sends
                    // State(FOREGROUND, APP_SHEET) to each observer, and later starts send OTHER.
                    for (observer in observers.values) {
                        observer(state)
                    }
                }
            }

            Lifecycle.Event.ON_STOP -> {
                if (monitoring.get()) {
                    // Unlike ON_START, the background state is sent even before any foreground has
                    // been seen.
                    val state = State(State.StateType.BACKGROUND, pendingReason)
                    for (observer in observers.values) {
                        observer(state)
                    }
                }
            }

            else -> return
        }
    }

    //
    // Models
    //
    internal class State(val type: StateType,
                          val reason: StateReason) {

        internal enum class StateType { FOREGROUND, BACKGROUND }
        internal enum class StateReason { APP_SHEET, OTHER }

        override fun toString(): String {
            return "State(type=$type, reason=$reason)"
        }

        /**
         * Combines both enum hashes the same way as the storage classes, matching equals, which
         * compares exactly these two fields.
         */
        override fun hashCode(): Int = 31 * type.hashCode() + reason.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            if (other !is State)
                return false

            if (type != other.type)
                return false
            if (reason != other.reason)
                return false

            return true
        }
    }
}
