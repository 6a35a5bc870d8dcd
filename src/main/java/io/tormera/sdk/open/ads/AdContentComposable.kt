package io.tormera.sdk.open.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import buttons.clickableNoIndication
import buttons.isTablet
import kotlinx.coroutines.delay
import overlay.AdPlayerViewType
import player.AdPlayerBottomBar
import player.AdPlayerEffects
import ad.player.AdPlayerScreen
import ad.player.InstallButton
import ad.player.LoseRewardScreen
import ad.player.PrivacyPolicyDialog
import ad.reward.show.AdPlaybackState
import ad.reward.show.RewardScreen

/**
 * Builds the ad's content layer: player, bottom bar, effects, the install or reward overlay chosen
 * by view type, and the closing and privacy dialogs.
 */
class AdContentComposable(
    private val activity: AdActivity,
    private val event: Lifecycle.Event,
    private val bitmapState: MutableState<ImageBitmap?>
) : (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs did not change since the last composition
        if (((changed and 0b1011).xor(0b0010) == 0) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A tap anywhere in the content toggles overlay visibility; the nested controls
            // receive their own clicks first.
            Box(modifier = Modifier.clickableNoIndication(ToggleVisibilityAction(activity))) {
                Box(modifier = Modifier.fillMaxSize()) {
                    AdPlayerScreen(
                        modifier = Modifier.align(Alignment.Center),
                        viewModel = activity.viewModel,
                        lifecycleEvent = event
                    )
                }
                AdPlayerBottomBar(Modifier.align(Alignment.BottomCenter), activity.viewModel)
                AdPlayerEffects(activity.viewModel)

                val openState = remember { mutableStateOf(false) }
                val openAfterDelayState = remember { mutableStateOf(false) }
                // Read before the state is updated below, so it holds the previous composition's
                // pause/stop flag.
                var delayedButton = openAfterDelayState.value
                val endEvents = listOf(
                    Lifecycle.Event.ON_PAUSE,
                    Lifecycle.Event.ON_STOP
                )
                // True only while the lifecycle event is ON_PAUSE or ON_STOP.
                val condEvent = endEvents.contains(event)
                // The key changes whenever any of the three inputs flips; when it becomes true,
                // the open description closes after 1.5 seconds, and a key change in between
                // cancels the wait.
                LaunchedEffect(condEvent && !delayedButton && openState.value) {
                    delay(1500)
                    openState.value = false
                }
                // Written during composition so the next composition sees this event through
                // delayedButton.
                openAfterDelayState.value = condEvent

                // Any view type other than HORIZONTAL or VERTICAL_BIG shows no overlay.
                when (activity.viewModel.appInstallMeta.value.viewType) {
                    AdPlayerViewType.HORIZONTAL -> {
                        // Tablets get larger padding, for example 30 by 50 dp outside and 20 dp
                        // inside, against 10 by 30 and 10 on phones.
                        val tablet = isTablet()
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
                            imageBitmap = bitmapState.value,
                            openDescription = openState.value,
                            onClick = ShowSmallAction(activity, openState)
                        )
                    }
                    AdPlayerViewType.VERTICAL_BIG -> {
                        RewardScreen(
                            playbackState = AdPlaybackState(
                                isFinished = activity.viewModel.appInstallMeta.value.isOnline,
                                appName = activity.viewModel.appInstallMeta.value.name,
                                iconBitmap = bitmapState.value,
                                unclaimedRewards = activity.viewModel.appInstallMeta.value.unclaimedRewards
                            ),
                            showAppInfo = openState.value,
                            showFinalScreen = openAfterDelayState.value,
                            showSkipDialog = !activity.viewModel.appInstallMeta.value.isOnline,
                            onPlayAgainClick = CloseActivityAction(activity),
                            onSkipClick = ShowFullscreenAction(activity, openState)
                        )
                    }
                    else -> {}
                }
            }
            // Drawn after the Box so it lies above all ad content.
            if (activity.viewModel.isClosing.value) {
                LoseRewardScreen(activity, activity.viewModel)
            }

            // The privacy dialog stays up until DismissAction clears isReady.
            if (activity.viewModel.isReady.value) {
                PrivacyPolicyDialog(
                    onPrivacyPolicyClick = OpenUrlAction(activity),
                    onDismiss = DismissAction(activity)
                )
            }
        }
    }
}
