/*
 * Shows a dialog over the ad player that asks the viewer to either keep watching or quit and give
 * up the reward, with sizes chosen by whether the device is a tablet. The continue button resumes
 * playback through the shared AdOverlayViewModel and clears its isLoseRewardDialogOpen flag, which
 * is how the dialog is dismissed. The close button records the abort through the tracker and
 * session repositories of viewModel.communication for the current ad, sets wasSkipped on the view
 * model and then finishes the hosting activity.
 */
package ad.player

import ad.overlay.AdOverlayViewModel
import advertising.EventType
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.buttons.AnimatedProgressButton
import app.buttons.Emphasis
import app.buttons.clickableNoIndication
import app.buttons.isTablet
import app.buttons.responsiveTextSize
import app.buttons.unscaleFontSize
import app.events.Analytics
import io.tormera.sdk.R

@Composable
fun LoseRewardScreen(activity: Activity, viewModel: AdOverlayViewModel) {
    val isTablet = isTablet()
    // The outer box gets an empty click handler, so a tap on the padded area around the card runs
    // no action.
    Box(
        modifier = Modifier
            .clickableNoIndication({ })
            .padding(20.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .background(MaterialTheme.colors.surface, RoundedCornerShape(10.dp))
                .width(if (isTablet) 390.dp else 330.dp)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Headline and hint are grouped with tighter 5dp spacing and an extra 10dp below,
                // apart from the 15dp spacing between the buttons.
                Column(
                    modifier = Modifier.padding(bottom = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(R.string.lose_reward),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = (if (isTablet) 21.sp else 18.sp).unscaleFontSize(),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = responsiveTextSize(),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onSurface

                    )
                    Text(
                        stringResource(R.string.watch_to_end),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = (if (isTablet) 18.sp else 14.sp).unscaleFontSize(),
                        textAlign = TextAlign.Center,
                        letterSpacing = responsiveTextSize(),
                        color = MaterialTheme.colors.secondaryVariant
                    )
                }
                // Playback is resumed before the dialog flag is cleared, so the dialog closes only
                // after the player has been told to continue.
                AnimatedProgressButton(
                    onClick = {
                        viewModel.logger.log("continue watching")
                        viewModel.resumePlayback()
                        viewModel.isLoseRewardDialogOpen.value = false
                    },
                    emphasis = Emphasis.PRIMARY,
                    contentText = stringResource(R.string.continue_watching),
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth()
                )
                // Both trackers are updated before finish(), and wasSkipped is set before it too,
                // so these all happen before the activity starts closing.
                AnimatedProgressButton(
                    onClick = {
                        viewModel.logger.log("close and lose reward")
                        viewModel.communication.repository.trackerRepository.updateTracker(
                            Analytics("show_aborted", hashMapOf("reason" to "skipped")), viewModel.communication.ad
                        )
                        viewModel.communication.repository.sessionRepository.trackEvent(EventType.SKIP, viewModel.communication.ad)
                        viewModel.wasSkipped = true
                        activity.finish()
                    },
                    emphasis = Emphasis.SECONDARY,
                    contentText = stringResource(R.string.close_and_lose_reward),
                    modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth()
                )
            }
        }
    }
}
