/*
 * A no-argument callback that finishes the given ad activity.
 */
package io.tormera.sdk.open.ads

internal class CloseActivityAction(
    val activity: AdActivity,
) : () -> Unit {

    override fun invoke() {
        activity.viewModel
        activity.finish()
    }

}
