/*
 * Builds the shared ad session store and the claim-reward manager once per instance, each with a
 * logger tagged by its class name, and exposes them together with the listener passed in.
 */
package app.ads2

import app.ads.simpleNameOf
import app.ads3.AdListener
import device.identity.ConfigProvider
import app.image.ImageSource
import app.log.TaggedLogger
import app.rewards.AdStore
import app.rewards.ClaimRewardManager
import breath.NetworkMonitor

internal class AdComponents(
    networkMonitor: NetworkMonitor,
    rewardsManager: RewardsManager,
    repository: SdkComponents,
    configProvider: ConfigProvider,
    imageLoader: ImageSource,
    val appSheet: AdListener
) {
    val adSession = AdStore(TaggedLogger(simpleNameOf(AdStore::class.java)))

    /**
     * The manager gets the same listener exposed as appSheet, so both use one instance.
     */
    val claimRewardManager = ClaimRewardManager(
        networkMonitor = networkMonitor,
        repository = repository,
        rewardsManager = rewardsManager,
        appSheet = appSheet,
        configProvider = configProvider,
        imageLoader = imageLoader,
        logger = TaggedLogger(simpleNameOf(ClaimRewardManager::class.java)),
    )
}
