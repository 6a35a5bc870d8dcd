/*
 * Starts the rewards manager, then syncs it, in that order.
 */
package app.ads2

internal class RewardsSyncJob(private val rewards: RewardsManager) {
    suspend fun run() {
        rewards.start()
        rewards.sync()
    }
}
