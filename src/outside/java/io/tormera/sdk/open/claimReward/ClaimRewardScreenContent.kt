/*
 * Lays out the reward screen as a full-size column. A weighted transparent filler takes the free
 * height, so the overlay panel sits at the bottom, inside slideInOut on transitionState. While
 * visibleState is true, confetti is drawn over the column and a timed effect later clears the
 * flag.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.buttons.ConfettiAnimation
import buttons.isLandscape
import buttons.slideInOut
import app.lifecycle.RewardState
import kotlin.jvm.internal.Ref

@Composable
internal fun ClaimRewardScreenContent(
    visibleState: MutableState<Boolean>,
    transitionState: MutableTransitionState<Boolean>,
    activity: ClaimRewardActivity,
    lifecycleEvent: Lifecycle.Event,
    stateRef: Ref.ObjectRef<RewardState>
) {
    // Box stacks its children, so the confetti declared after the column is drawn above the panel.
    Box(modifier = Modifier.background(Color.Transparent)) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Transparent filler that pushes the sliding panel to the bottom
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Transparent)
            ) {}

            transitionState.slideInOut {
                ClaimRewardOverlayContent(activity, lifecycleEvent, stateRef)
            }
        }

        if (visibleState.value) {
            // The Unit key starts this effect once each time the branch enters composition.
            // Clearing the flag removes the branch and cancels the effect. Setting the flag to
            // true again starts a new three-second timer.
            LaunchedEffect(Unit) {
                HideAfterDelay(visibleState)
            }
            // The confetti is shifted down by 150dp in landscape and 250dp in portrait.
            val yOffset = (if (isLandscape()) 150 else 250).dp
            ConfettiAnimation(modifier = Modifier.offset(y = yOffset))
        }
    }
}
