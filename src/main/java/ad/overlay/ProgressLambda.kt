/*
 * Gives playback progress as a fraction of the duration, capped at one.
 */
package ad.overlay

class ProgressLambda(private val overlay: AdOverlayViewModel) : () -> Float {
    override fun invoke(): Float {
        return (overlay.progress.value / overlay.duration.value).coerceAtMost(1f)
    }
}
