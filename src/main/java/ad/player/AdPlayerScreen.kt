/*
 * Builds the ad playback screen in Compose: a SurfaceView shows the MediaPlayer from the view
 * model's adPlayer, a progress bar tracks playback, and a fading overlay offers dismiss, mute and
 * privacy buttons. The lifecycle event passed in drives pause and resume through the surface's
 * update block. That block skips an event while either dialog flag is set, or when the event
 * matches the last one handled. The controls change state held on AdOverlayViewModel and cancel or
 * restart its auto-hide job, and the player is released when the screen leaves composition.
 */
package ad.player

import android.media.MediaPlayer
import android.view.SurfaceView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import app.buttons.FadeAnimation
import app.buttons.IconActionButton
import app.buttons.isTablet
import ad.overlay.AdOverlayViewModel
import io.tormera.sdk.R

@Composable
fun AdPlayerScreen(
    modifier: Modifier,
    viewModel: AdOverlayViewModel,
    lifecycle: Lifecycle.Event
) {
    val context = LocalContext.current
    val adPlayer = viewModel.adPlayer
    // createPlayer remembers its player, so every recomposition gets the one player that the
    // disposal below releases.
    val player: MediaPlayer = adPlayer.createPlayer(context, viewModel)

    // This starts at ON_RESUME, so a first ON_RESUME is skipped and resumePlayback is not called.
    // A later ON_PAUSE then pauses, and the next ON_RESUME resumes. An event that arrives while a
    // dialog is open is not stored, so it is acted on once the update block runs again with both
    // flags false.
    var lastEventState by remember { mutableStateOf(Lifecycle.Event.ON_RESUME) }
    // The factory runs once, building the SurfaceView and registering a VideoSurfaceCallback that
    // holds the player and the view. The update block runs after it and again whenever state it
    // reads changes.
    AndroidView(
        factory = {
            val surfaceView = SurfaceView(context)
            surfaceView.holder.addCallback(VideoSurfaceCallback(player, surfaceView))
            surfaceView
        },
        modifier = modifier,
        update = {
            // Only react to a lifecycle change while the ad is neither closing nor showing its dialog
            if (viewModel.isLoseRewardDialogOpen.value || viewModel.isPrivacyDialogOpen.value || lastEventState == lifecycle) return@AndroidView

            lastEventState = lifecycle
            when (lifecycle) {
                Lifecycle.Event.ON_PAUSE -> viewModel.pausePlayback()
                Lifecycle.Event.ON_RESUME -> viewModel.resumePlayback()
                else -> Unit
            }
        }
    )

    // Keyed on Unit, so the release runs once, when AdPlayerScreen leaves composition; the player
    // must not be used after that.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
}

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier,
    viewModel: AdOverlayViewModel
) {
    // The indicator shows whatever fraction progressLambda returns, with 0 as empty and 1 as full;
    // the transparent track leaves only the filled part visible.
    val progress by derivedStateOf { viewModel.progressLambda() }
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colors.primary,
        backgroundColor = Color.Transparent,
    )
}

@Composable
fun FadeContent(viewModel: AdOverlayViewModel) {
    // FadeAnimation shows or hides the whole control overlay according to areControlsVisible.
    FadeAnimation(viewModel.areControlsVisible.value) {
        PlayerControls(viewModel)
    }
}


@Composable
fun PlayerControls(viewModel: AdOverlayViewModel) {
    // Tablets get 40 dp horizontal and 50 dp vertical padding, other devices 20 dp and 30 dp.
    val tablet = isTablet()
    // SpaceBetween over the full height puts the dismiss row at the top and the sound and info row
    // at the bottom.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .padding(
                horizontal = if (tablet) 40.dp
                else 20.dp,

                vertical = if (tablet) 50.dp
                else 30.dp,
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The dismiss button appears only once skipping is available; its icon switches while
            // the lose-reward dialog is open.
            if (viewModel.isSkipAvailable) {
                IconActionButton(
                    onClick = {
                        viewModel.dismiss()
                    },
                    icon = if (!viewModel.isLoseRewardDialogOpen.value) R.drawable.skip else R.drawable.pause
                )
            }

        }

        // The buttons sit centred with a 20 dp gap on tablets and 5 dp otherwise.
        Row(
            horizontalArrangement = Arrangement.spacedBy(if (tablet) 20.dp else 5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Toggling isMuted flips the sound and its icon, then restarts the auto-hide timer so
            // the controls stay up after the tap.
            IconActionButton(
                onClick = {
                    viewModel.isMuted.value = !viewModel.isMuted.value
                    viewModel.adPlayer.setMuted(viewModel.isMuted.value)
                    viewModel.autoHideJob?.cancel()
                    viewModel.scheduleAutoHide()
                },
                icon = if (viewModel.isMuted.value) R.drawable.sound_off else R.drawable.sound
            )

            // Pauses playback and opens the privacy dialog; the surface update ignores
            // lifecycle events while it is open. Auto-hide is cancelled and the controls are
            // hidden.
            IconActionButton(
                onClick = {
                    viewModel.pausePlayback()
                    viewModel.isPrivacyDialogOpen.value = true
                    viewModel.autoHideJob?.cancel()
                    viewModel.areControlsVisible.value = false
                },
                icon = R.drawable.info
            )
        }
    }
}
