/*
 * Click action that asks the activity's view model to dismiss it.
 */
package io.tormera.sdk.open.claimReward

class DismissAction(
    private val activity: ClaimRewardActivity
) : () -> Unit {
    override fun invoke() {
        val viewModel = activity.viewModel
        viewModel.dismiss(activity)
    }
}
