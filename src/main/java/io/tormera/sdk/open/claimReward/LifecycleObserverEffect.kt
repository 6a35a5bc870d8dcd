/*
 * Disposable effect that ties the view model's pending job to a lifecycle. On entry it adds an
 * observer to the owner, which writes every event into the shared state, stops the job on pause
 * and starts it on resume. The returned disposable removes that observer, so updates continue
 * until the effect is disposed.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Follows the owner's lifecycle and pauses or resumes the timer with it
class LifecycleObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: ClaimRewardActivity,
    private val lifecycleEvent: MutableState<androidx.lifecycle.Lifecycle.Event>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { _, event ->
            handleLifecycleEvent(activity, lifecycleEvent, event)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        return ObserverDisposable(lifecycleOwner, observer)
    }

    companion object {
        private fun handleLifecycleEvent(
            activity: ClaimRewardActivity,
            lifecycleEvent: MutableState<Lifecycle.Event>,
            event: Lifecycle.Event
        ) {
            // Written before the switch so every event, including the ignored ones, reaches
            // readers of this state.
            lifecycleEvent.value = event
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    activity.viewModel.pendingJob?.stop()
                }

                Lifecycle.Event.ON_RESUME -> {
                    activity.viewModel.pendingJob?.start()
                }

                else -> {
                    // Ignore other events
                }
            }
        }
    }

    class ObserverDisposable(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleEventObserver
    ) : DisposableEffectResult {
        /**
         * Removes exactly the observer instance added in invoke, ending the pause and resume
         * handling.
         */
        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
