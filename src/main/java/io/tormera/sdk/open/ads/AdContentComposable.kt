/*
 * Builds the ad screen's content. A tappable area holds the centered player, a bottom progress
 * bar, a fade layer and, depending on the install metadata's view type, either a small install
 * button or a fullscreen reward screen. The lose-reward screen and the privacy dialog are added
 * outside that area when their view-model flags are set. A local openState disables the overlay
 * button while it is true. openAfterDelayState carries whether the last lifecycle event was a
 * pause or stop into the next composition.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.buttons.clickableNoIndication
import app.buttons.isTablet
import kotlinx.coroutines.delay
import ad.overlay.VideoMode
import ad.player.ProgressBar
import ad.player.FadeContent
import ad.player.AdPlayerScreen
import ad.player.InstallButton
import ad.player.LoseRewardScreen
import ad.player.PrivacyPolicyDialog
import ad.reward.show.RewardContent
import ad.reward.show.RewardScreen

@Composable
internal fun AdContentComposable(
    activity: AdActivity,
    event: Lifecycle.Event,
    bitmapState: MutableState<ImageBitmap?>
) {
        run {
            // The outer Box gets the ToggleVisibilityAction click handler, and the player,
            // progress bar, fade layer and view-type overlay are all its children.
            Box(modifier = Modifier.clickableNoIndication(ToggleVisibilityAction(activity))) {
                Box(modifier = Modifier.fillMaxSize()) {
                    AdPlayerScreen(
                        modifier = Modifier.align(Alignment.Center),
                        viewModel = activity.viewModel,
                        lifecycle = event
                    )
                }
                ProgressBar(Modifier.align(Alignment.BottomCenter), activity.viewModel)
                FadeContent(activity.viewModel)

                val openState = remember { mutableStateOf(false) }
                val openAfterDelayState = remember { mutableStateOf(false) }
                // This is read before openAfterDelayState is updated below, so it holds the pause
                // or stop status from the previous composition rather than the current event.
                var delayedButton = openAfterDelayState.value
                val endEvents = listOf(
                    Lifecycle.Event.ON_PAUSE,
                    Lifecycle.Event.ON_STOP
                )
                val condEvent = endEvents.contains(event)
                // The effect is keyed on a Boolean, so it restarts only when that value flips, and
                // each run waits 1500 ms and then clears openState, re-enabling the overlay
                // button. Example: ON_PAUSE arriving while openState is true and the prior event
                // was not a pause turns the key true, and openState resets 1.5 s later.
                LaunchedEffect(condEvent && !delayedButton && openState.value) {
                    delay(1500)
                    openState.value = false
                }
                // This is written during composition so the next pass sees this event's pause or
                // stop status, and FULLSCREEN also uses it to lock the close control.
                openAfterDelayState.value = condEvent

                // Any view type other than SMALL or FULLSCREEN shows no overlay.
                when (activity.viewModel.appInstallMeta.value.viewType) {
                    VideoMode.SMALL -> {
                        val tablet = isTablet()
                        // Tablets get 30/50 dp outer padding and 20 dp inner padding, phones 10/30
                        // dp and 10 dp. The button is disabled while openState is true, and
                        // ShowSmallAction receives that same state.
                        InstallButton(
                            modifier = Modifier
                                .padding(
                                    horizontal = if (tablet) 30.dp else 10.dp,
                                    vertical = if (tablet) 50.dp else 30.dp
                                )
                                .background(
                                    MaterialTheme.colors.background.copy(alpha = 0.4f),
                                    RoundedCornerShape(6.dp)
                                )
                                .padding(if (tablet) 20.dp else 10.dp)
                                .align(Alignment.BottomEnd),
                            image = bitmapState.value,
                            enabled = !openState.value,
                            onClick = ShowSmallAction(activity, openState)
                        )
                    }
                    VideoMode.FULLSCREEN -> {
                        // isOnline drives both the claimed flag and close visibility, so offline
                        // metadata shows the reward as unclaimed with the close control hidden.
                        RewardScreen(
                            content = RewardContent(
                                isClaimed = activity.viewModel.appInstallMeta.value.isOnline,
                                text = activity.viewModel.appInstallMeta.value.name,
                                image = bitmapState.value,
                                count = activity.viewModel.appInstallMeta.value.unclaimedRewards
                            ),
                            isEnabled = !openState.value,
                            isCloseLocked = openAfterDelayState.value,
                            isCloseHidden = !activity.viewModel.appInstallMeta.value.isOnline,
                            onClose = CloseActivityAction(activity),
                            onClick = ShowFullscreenAction(activity, openState)
                        )
                    }
                    else -> {}
                }
            }
            // This is composed outside the clickable Box, so it is not under
            // ToggleVisibilityAction's handler.
            if (activity.viewModel.isLoseRewardDialogOpen.value) {
                LoseRewardScreen(activity, activity.viewModel)
            }

            // The privacy dialog stays up until DismissAction clears isPrivacyDialogOpen.
            if (activity.viewModel.isPrivacyDialogOpen.value) {
                PrivacyPolicyDialog(
                    onLinkClick = OpenUrlAction(activity),
                    onDismiss = DismissAction(activity)
                )
            }
        }
    }
