package io.tormera.sdk.open.ads

internal class ToggleVisibilityAction(
    val activity: AdActivity,
) : () -> Unit {

    override fun invoke() {
        // After the ad has finished, taps no longer toggle the countdown.
        if (!activity.viewModel.isFinished.value) {
            with(activity.viewModel) {
                isCountdownActive.value = !isCountdownActive.value
                // Cancelling the pending hide restarts the auto-hide delay on every tap.
                autoHideJob?.cancel()
                scheduleAutoHide()
            }
        }
    }

}
