package app.ads

import advertising.ConnectionState
import app.events.Analytics
import app.events.RewardRepository
import app.events.TrackerRepository

// Reports the illegal state offline, then handles the first stored reward.
suspend fun claimReward(trackers: TrackerRepository, rewardClaimer: RewardRepository) {
    trackers.addTracker(
        Analytics.Events.factory.create("ClaimRewardActivity illegal state"),
        ConnectionState.OFFLINE
    )
    // Throws NoSuchElementException when no rewards are stored, so a reward is marked claimed
    // only if one exists.
    val rewards = rewardClaimer.fetchRewards(false)
    val reward = rewards.first()
    rewardClaimer.markRewardClaimed(reward)
}
