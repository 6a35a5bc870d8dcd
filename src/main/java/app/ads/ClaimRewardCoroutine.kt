package app.ads

import advertising.ConnectionState
import app.events.Analytics
import app.events.RewardRepository
import app.events.TrackerRepository

// Reports the illegal state offline, then handles the first stored reward.
suspend fun claimReward(logger: TrackerRepository, rewardClaimer: RewardRepository) {
    logger.addTracker(
        Analytics.Events.factory.create("ClaimRewardActivity illegal state"),
        ConnectionState.OFFLINE
    )
    // Throws NoSuchElementException when no rewards are stored, so the reward is deleted only if
    // one exists.
    val rewards = rewardClaimer.fetchRewards(false)
    val reward = rewards.first()
    rewardClaimer.deleteReward(reward)
}
