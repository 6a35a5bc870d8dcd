/*
 * Wraps an Android MediaPlayer as a PlayerController that a Compose screen builds through
 * createPlayer. The first composition creates and prepares the player. The screen then attaches
 * prepared and completion listeners for as long as the effect lives, and runs a frame loop that
 * pushes progress to the PlaybackListener. The shared flags started and ended gate pause, play and
 * the single finish report. Release drops both the player and the listener, so later calls do
 * nothing.
 */
package media.player

import ad.overlay.AdOverlayViewModel
import ad.request.PlayerController
import ad.request.PlaybackListener
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.log.Logger
import java.io.FileNotFoundException
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toDuration
import kotlinx.coroutines.delay

class MediaPlayerWrapper(
    private val url: String,
    private val logger: Logger,
) : PlayerController {
    private var player  : MediaPlayer? = null
    private var listener: PlaybackListener? = null
    /**
     * Becomes true on the first prepared callback; pause and play have no effect before then.
     */
    private var started : Boolean = false
    /**
     * Set once by finish; it stops the progress loop and turns pause and play into no-ops.
     */
    private var ended   : Boolean = false

    @OptIn(ExperimentalTime::class)
    @Composable
    override fun createPlayer(
        context: Context,
        playerListener: PlaybackListener,
    ): MediaPlayer {
        logger.log("Create media with started=$started, ended=$ended: $url")

        // remember keeps one player across recompositions, so setDataSource and prepare run only
        // once. Their error paths cast the listener to AdOverlayViewModel to report the failure.
        remember {
            listener = playerListener
            MediaPlayer().also {
                player = it

                try {
                    it.setDataSource(url)
                } catch (e: FileNotFoundException) {
                    (playerListener as AdOverlayViewModel).onError("Media file not found")
                    // Skips prepare when the data source could not be set.
                    return@also
                } catch (e: Exception) {
                    (playerListener as AdOverlayViewModel).onError("Media file error: ${e.message}")
                    return@also
                }

                try {
                    it.prepare()
                } catch (e: Exception) {
                    (playerListener as AdOverlayViewModel).onError("Media player prepare error: ${e.message}")
                }
            }
        }

        // Runs at most once, guarded by ended; it reports full progress through
        // onProgress(duration, duration) before onFinish.
        fun finish() {
            if (!ended) {
                ended = true
                logger.log("Media play finished: $url")
                // MediaPlayer durations are in milliseconds, so a 15 s clip reports
                // onProgress(15000, 15000).
                val duration = player?.duration?.toFloat() ?: 1F
                listener?.onProgress(duration, duration)
                listener?.onFinish()
            }
        }

        DisposableEffect(Unit) {
            val completeCallBack = MediaPlayer.OnCompletionListener {
                logger.log("Media play completed: $url")
                // Detaching here stops a repeated completion event from calling finish again;
                // finish is also guarded by ended.
                player?.setOnCompletionListener(null)
                finish()
            }
            val preparedCallBack = MediaPlayer.OnPreparedListener {
                logger.log("Media prepared: $url")
                // The started flag keeps a second prepared event from starting the player again.
                if (!started) {
                    started = true
                    logger.log("Media start: $url")
                    player?.start()
                }
            }

            player?.setOnCompletionListener(completeCallBack)
            player?.setOnPreparedListener(preparedCallBack)

            // Detaching on dispose keeps callbacks from reaching a composition that has left.
            onDispose {
                player?.setOnCompletionListener(null)
                player?.setOnPreparedListener(null)
            }
        }

        // Pan animation
        if (!ended) {
            LaunchedEffect(Unit) {
                // Duration is read once at launch; when there is no player it falls back to 1 so
                // onProgress never divides by zero.
                val duration = player?.duration?.toFloat() ?: 1F
                while (true) {
                    // One second divided by 33 is about 30 ms per tick.
                    delay(1.toDuration(DurationUnit.SECONDS) / 33) // ~30FPS
                    if (ended) break

                    if (player?.isPlaying == true) {
                        // The 1F fallback keeps the progress call going if the player is gone.
                        val position = player?.currentPosition?.toFloat() ?: 1F

                        // Finishes when the position passes the launch-time duration by more than
                        // 300 ms, for example 15301 against 15000. Normal endings come from the
                        // completion callback.
                        if (position - duration > 300) {
                            finish()
                            break
                        }

                        if (ended) break

                        listener?.onProgress(
                            position,
                            duration,
                        )
                    }
                }
            }
        }

        return player!!
    }

    /**
     * Acts only after the first start and before finish.
     */
    override fun pause() {
        if (!ended && started) {
            logger.log("Pause media: $url")
            player?.pause()
        }
    }

    override fun play() {
        player?.also {
            if (!ended && started) {
                // The player seeks to its current position before start, so playback resumes where
                // pause left it.
                val position = it.currentPosition

                // API >= 26: seek to the closest frame
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
                else                                                it.seekTo(position)

                it.start()
            }
        }
    }

    override fun setMuted(isMuted: Boolean) {
        logger.log("mute - isMuted = $isMuted")
        // MediaPlayer volume runs from 0 to 1 per channel, and both channels get the same value.
        val value = if (isMuted) 0F else 1F
        player?.setVolume(value, value)
    }

    override fun release() {
        logger.log("Release media: $url")
        // Release errors are logged, not thrown. The fields are then cleared either way, so later
        // pause, play or mute calls find no player.
        try { player?.release() } catch (e: Exception) { logger.err("Media player release error") }
        player = null
        listener = null
    }
}
