/*
 * Creates a MediaPlayer during composition that reports to a PlaybackListener; callers then mute,
 * pause, play or release it.
 */
package ad.request

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.Composable

interface PlayerController {
    @Composable
    fun createPlayer(context: Context, playbackListener: PlaybackListener): MediaPlayer

    fun setMuted(muted: Boolean)

    fun release()

    fun pause()

    fun play()
}
