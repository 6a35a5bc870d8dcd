/*
 * Ties a MediaPlayer's output to a SurfaceView's surface. When the surface is created it sizes the
 * view to the video's aspect ratio, seeks to the current position and attaches the display. When
 * the surface is destroyed it detaches the display.
 */
package ad.player

import android.media.MediaPlayer
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView

internal class VideoSurfaceCallback(private val player: MediaPlayer, private val view: SurfaceView) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching here stops the player from keeping a surface that is being destroyed.
        player.setDisplay(null)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        fitViewToVideo()
        // From API 26 the SEEK_CLOSEST overload seeks to the exact current position. Older
        // versions use the plain int seekTo.
        if (Build.VERSION.SDK_INT >= 26) {
            player.seekTo(player.currentPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else player.seekTo(player.currentPosition)
        player.setDisplay(holder)
    }

    // Resizes the view to the video's aspect ratio within the view's current bounds.
    private fun fitViewToVideo() {
        val videoAspectRatio = player.videoWidth.toFloat() / player.videoHeight
        val viewAspectRatio = view.width.toFloat() / view.height
        val viewLayoutParams = view.layoutParams
        // Example: a 1920x1080 video (1.78) in a 1080x1920 view (0.5625) is wider, so height
        // becomes 1080 / 1.78 ≈ 607 and width stays 1080.
        if (videoAspectRatio > viewAspectRatio) {
            viewLayoutParams.height = (view.width / videoAspectRatio).toInt()
            viewLayoutParams.width = view.width
        } else {
            viewLayoutParams.width = (view.height * videoAspectRatio).toInt()
            viewLayoutParams.height = view.height
        }
        view.layoutParams = viewLayoutParams
    }
}
