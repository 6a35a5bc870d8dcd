/*
 * Wraps the reward screen in a full-size transparent Surface and passes every argument on
 * unchanged to ClaimRewardScreenContent. The caller holds visibleState, transitionState and
 * stateRef. They are shared down the chain, from here to the confetti timer and the overlay panel.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import app.lifecycle.RewardState
import kotlin.jvm.internal.Ref

@Composable
internal fun ClaimRewardSurface(
    visibleState: MutableState<Boolean>,
    transitionState: MutableTransitionState<Boolean>,
    activity: ClaimRewardActivity,
    lifecycleEvent: Lifecycle.Event,
    stateRef: Ref.ObjectRef<RewardState>
) {
    // The transparent color lets whatever lies behind show through around the panel.
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
        ClaimRewardScreenContent(
            visibleState,
            transitionState,
            activity,
            lifecycleEvent,
            stateRef
        )
    }
}
