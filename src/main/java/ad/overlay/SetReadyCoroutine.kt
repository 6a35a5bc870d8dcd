package ad.overlay

/**
 * Makes skipping available once the coroutine runs.
 */
internal class SetReadyCoroutine(
    private val overlay: AdOverlayViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        overlay.isSkipAvailable = true
    }
}
