/*
 * Draws the bottom reward panel as a box with rounded top corners and a 75%-opaque theme
 * background. The panel body comes from activity.RenderContent, which gets the lifecycle event,
 * the current RewardState held in stateRef and a haptic action built from the composition's haptic
 * feedback. A close toggle is layered over the body only while activity.rewardState.isVisible is
 * true.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import buttons.AnimatedToggleButton
import buttons.isTablet
import app.lifecycle.RewardState
import io.tormera.sdk.R
import kotlin.jvm.internal.Ref

@Composable
internal fun ClaimRewardOverlayContent(
    activity: ClaimRewardActivity,
    lifecycleEvent: Lifecycle.Event,
    stateRef: Ref.ObjectRef<RewardState>
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(MaterialTheme.colors.background.copy(alpha = 0.75f))
    ) {
        val haptic = LocalHapticFeedback.current
        val hapticLaunch = rememberHapticAction(haptic, activity)
        // stateRef is a plain Ref holder, not snapshot state, so its element is read only when
        // this function recomposes.
        activity.RenderContent(lifecycleEvent, stateRef.element, hapticLaunch)

        // The toggle is declared after RenderContent, so the Box draws it on top of the body.
        if (activity.rewardState.isVisible) {
            AnimatedToggleButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(if (isTablet()) 20.dp else 10.dp),
                iconRes = R.drawable.close,
                closeColor = activity.rewardState.closeColor,
                durationMillis = 400,
                enabled = !listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP)
                    .contains(lifecycleEvent),
                onClick = rememberDismissCallback(activity)
            )
        }
    }
}
