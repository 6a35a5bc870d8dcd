/*
 * Builds the reward on the calling dispatcher, then switches to the main dispatcher to pass it to
 * the show listener.
 */
package ad.reward.show

import advertising.toTormeraReward
import kotlinx.coroutines.withContext

internal object ShowRewardJob {
    suspend fun run(controller: RewardController) {
        val reward = controller.rewardsManager.createReward(controller.ad)
        withContext(controller.mainDispatcher) {
            controller.listener.onShowCompleted(reward.toTormeraReward())
        }
    }
}
