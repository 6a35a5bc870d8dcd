package ad.overlay

/**
 * Marks the sheet as ready once the coroutine runs.
 */
internal class SetReadyCoroutine(
    private val overlay: AdOverlayViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        overlay.isSheetReady = true
    }
}
