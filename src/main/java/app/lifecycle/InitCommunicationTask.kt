/*
 * Suspending task that, when invoked, starts the view model's claim with the held activity and
 * releasable.
 */
package app.lifecycle

import android.app.Activity

class InitCommunicationTask(
    private val viewModel: ClaimRewardViewModel,
    private val activity: Activity,
    private val releasable: Releasable,
) {
    suspend operator fun invoke() {
        viewModel.claim(activity, releasable)
    }
}
