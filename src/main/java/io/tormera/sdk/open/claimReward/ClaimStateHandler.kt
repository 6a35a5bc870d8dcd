/*
 * Starts the view model's pending job while claimed is true, otherwise stops it; null jobs are
 * skipped.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.State

internal suspend fun ClaimStateHandler(activity: ClaimRewardActivity, isClaimedState: State<Boolean>) {
    val viewModel = activity.viewModel
    if (isClaimedState.value) {
        viewModel.pendingJob?.start()
    } else {
        viewModel.pendingJob?.stop()
    }
}
