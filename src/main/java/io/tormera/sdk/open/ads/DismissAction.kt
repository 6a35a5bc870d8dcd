/*
 * Click handler that dismisses the privacy dialog: it resumes playback, then clears
 * isPrivacyDialogOpen.
 */
package io.tormera.sdk.open.ads

internal class DismissAction(private val activity: AdActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.resumePlayback()
        activity.viewModel.isPrivacyDialogOpen.value = false
    }
}
