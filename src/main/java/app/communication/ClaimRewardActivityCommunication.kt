/*
 * Holds what the claim-reward screen needs (its unclaimed rewards, listeners, SDK services and a
 * closed callback) as one object stored under its id in ClaimRewardActivityCommunicationRegistry.
 */
package app.communication

import advertising.Reward
import app.ads2.RewardsManager
import app.ads2.SdkComponents
import app.ads3.AdListener
import app.image.ImageSource
import breath.NetworkMonitor
import device.identity.ConfigProvider
import io.tormera.sdk.ClaimRewardsListener

internal data class ClaimRewardActivityCommunication(
    val networkMonitor: NetworkMonitor,
    val configProvider: ConfigProvider,
    val appSheet: AdListener,
    val repository: SdkComponents,
    val rewardsManager: RewardsManager,
    val rewards: MutableList<Reward>,
    val listener: ClaimRewardsListener,
    val imageLoader: ImageSource,
    val closed: () -> Unit,
    val id: String
)
