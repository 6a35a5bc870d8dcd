package io.tormera.sdk

/**
 * Groups rewards into claimed and unclaimed lists as one value.
 */
data class TormeraRewards(
  val claimed: List<TormeraReward>,
  val unclaimed: List<TormeraReward>
)
