package app.events

import advertising.Reward

/**
 * Reads and changes stored rewards; fetchRewards(claimed) keeps those whose claimed flag matches.
 */
interface RewardRepository : ManagedResource {
    suspend fun getRewards(): List<Reward>
    suspend fun fetchRewards(claimed: Boolean): List<Reward>
    suspend fun saveReward(reward: Reward)
    suspend fun markRewardClaimed(reward: Reward)
}
