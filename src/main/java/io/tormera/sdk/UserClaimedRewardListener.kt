package io.tormera.sdk

/**
 * Callback for a user claiming a reward; ShowListener extends it.
 */
interface UserClaimedRewardListener {
  fun onUserClaimedReward(reward: TormeraReward)
}
