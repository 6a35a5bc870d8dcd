/*
 * Decorator around the caller's ShowListener that logs events and forwards each one unchanged to
 * the wrapped listener.
 */
package io.tormera.sdk

// Forwards show callbacks and puts the SDK back to idle once a show has ended.
internal class ShowListenerWrapper(
  private val listener: ShowListener
) : ShowListener {
  override fun onShowFailed(error: ShowError) {
    TormeraAds.state = TormeraAds.Companion.State.IDLE
    listener.onShowFailed(error)
  }

  override fun onShowSkipped() {
    TormeraAds.state = TormeraAds.Companion.State.IDLE
    listener.onShowSkipped()
  }

  /**
   * Impressions, playback events and reward claims leave the state untouched; only failure, skip
   * and completion reset it to IDLE.
   */
  override fun onShowImpression(impressionId: String) {
    TormeraAds.logger.d("onShowImpression with id: $impressionId")
    listener.onShowImpression(impressionId)
  }

  override fun onShowPlaybackEvent(event: PlaybackEvent) {
    TormeraAds.logger.d("onShowPlaybackEvent: ${event.raw()}")
    listener.onShowPlaybackEvent(event)
  }

  override fun onShowCompleted(reward: TormeraReward) {
    TormeraAds.logger.d("onShowCompleted with ${reward.id}")
    // The reset happens before forwarding, so a listener that immediately starts another show sees
    // the SDK as idle.
    TormeraAds.state = TormeraAds.Companion.State.IDLE
    listener.onShowCompleted(reward)
  }

  override fun onUserClaimedReward(reward: TormeraReward) {
    TormeraAds.logger.d("onUserClaimedReward with: ${reward.id}")
    listener.onUserClaimedReward(reward)
  }
}
