/*
 * Handles an ad that fails to load by still granting the reward. On the main thread it notifies
 * the listener and records the claim off the main thread. It then logs and reports the claim, and
 * moves on through the view model's reward queue.
 */
package app.lifecycle

import advertising.Reward
import advertising.toTormeraReward
import app.ads3.AdCallback
import app.ads3.LoadError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardClaimCallback(
    private val viewModel: ClaimRewardViewModel,
    private val reward: Reward,
    private val listener: Releasable,
) : AdCallback {

    override fun onShown() {}

    override fun onError(error: LoadError) {

        CoroutineScope(Dispatchers.Main).launch {

            viewModel.communication.listener.onStoreClick()

            // The claim runs on IO, and the coroutine waits for it to finish before logging and
            // notifying.
            withContext(Dispatchers.IO) {
                viewModel.communication.rewardsManager.claimReward(reward)
            }

            viewModel.logger.log("didClaimReward - claimed = ${reward.id}")

            viewModel.logger.log("onUserClaimedReward with: ${reward.id}")
            viewModel.communication.listener.onUserClaimedReward(reward.toTormeraReward())

            // Removes the head of the queue; the guard keeps removeFirst from throwing on an empty
            // list.
            if (viewModel.rewards.isNotEmpty()) viewModel.rewards.removeFirst()

            // When the queue is empty, the screen is dismissed with the listener; otherwise the
            // remaining rewards are shown again with the load error.
            if (viewModel.rewards.isEmpty()) {
                viewModel.dismiss(listener)
            } else {
                viewModel.display(viewModel.rewards, error)
            }
        }
    }
}
