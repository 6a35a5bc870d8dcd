/*
 * Wraps one reward claim as a callable object: invoking it hands the held reward, activity and
 * callback to the communication's app sheet.
 */
package app.lifecycle

import advertising.Reward
import android.app.Activity

class StartClaimFlow(
    private val viewModel: ClaimRewardViewModel,
    private val reward: Reward,
    private val activity: Activity,
    private val callback: RewardClaimCallback,
) {

    operator fun invoke() {

        viewModel.communication.appSheet.showAd(
            reward,
            activity,
            callback,
        )
    }
}
