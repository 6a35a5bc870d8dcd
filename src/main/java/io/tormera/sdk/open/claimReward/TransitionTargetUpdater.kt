/*
 * Copies the current visibility value into the transition's target state, so the animation heads
 * toward it.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.State

internal suspend fun TransitionTargetUpdater(
    transitionState: MutableTransitionState<Boolean>,
    isVisibleState: State<Boolean>
) {
    transitionState.targetState = isVisibleState.value
}
