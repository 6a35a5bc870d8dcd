/*
 * Callbacks for one ad show, adding failure, skip, impression, playback and completion events to
 * reward claims.
 */
package io.tormera.sdk

interface ShowListener : UserClaimedRewardListener {
  fun onShowFailed(error: ShowError)

  fun onShowSkipped()

  fun onShowImpression(impressionId: String)

  fun onShowPlaybackEvent(event: PlaybackEvent)

  fun onShowCompleted(reward: TormeraReward)
}
