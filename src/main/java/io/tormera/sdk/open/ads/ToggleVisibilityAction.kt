package io.tormera.sdk.open.ads

internal class ToggleVisibilityAction(
    val activity: AdActivity,
) : () -> Unit {

    override fun invoke() {
        // After the ad has finished, taps no longer toggle the controls.
        if (!activity.viewModel.isFinished.value) {
            with(activity.viewModel) {
                areControlsVisible.value = !areControlsVisible.value
                // Cancelling the pending hide restarts the auto-hide delay on every tap.
                autoHideJob?.cancel()
                scheduleAutoHide()
            }
        }
    }

}
