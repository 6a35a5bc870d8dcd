/*
 * Runs cleanup after ads are refreshed and after a reward is saved. cleanAssetCache hands the
 * refreshed ad ids to the asset store's deleteAssetDirectories, and both it and
 * cleanClaimedRewardsCache send icon URLs to cleanImageCache. cleanImageCache reads stored events
 * and cached rewards so that it keeps any icon they still reference.
 */
package app.sync

import advertising.Advertising
import advertising.Reward
import app.download.DownloadStore
import app.download.deleteAssetDirectories
import app.events.AdRepository
import app.events.RewardRepository
import app.image.ImageCache
import app.image.removeAll
import app.log.Logger

class AdCacheCleaner internal constructor(
    private val assetCache: DownloadStore,
    private val imageCache: ImageCache,
    private val adRepository: AdRepository,
    private val rewardRepository: RewardRepository,
    private val logger: Logger,
) : CacheCleaner {

    override suspend fun cleanAssetCache(ads: List<Advertising>) {
        logger.info("cleanAssetCache - after refresh, ads = ${ads.joinToString { it.id }}")
        val assetIds = ads.map { it.id }
        deleteAssetDirectories(assetCache, assetIds)

        // distinct stops an icon shared by several ads from being checked and passed to removeAll
        // more than once.
        val iconIds = ads.collectIconUrls().distinct()
        cleanImageCache(iconIds)
    }

    override suspend fun cleanClaimedRewardsCache(reward: Reward) {
        logger.debug("cleanClaimedRewardsCache - rewards = ${reward.id}")
        val iconUrl = reward.advertising.targetApp.iconUrl
        // A reward whose app has no icon needs no image cleanup.
        if (iconUrl != null) {
            cleanImageCache(listOf(iconUrl))
        }
    }

    // Removes the given icons unless a pending reward or a stored event still uses them.
    suspend fun cleanImageCache(ids: List<String>) {
        val events = adRepository.getAds()
        val rewards = rewardRepository.fetchRewards(false)

        val usedIconsFromEvent = events.collectIconUrls()
        val usedIconsFromReward = rewards
            .mapNotNull { it.advertising.targetApp.iconUrl }

        // For example, with ids [a, b, c], a reward using b and an event using c, only a is passed
        // to removeAll.
        val iconsForDeletion = ids
            .filterNot { it in usedIconsFromReward }
            .filterNot { it in usedIconsFromEvent }

        logger.debug("cleanImageCache - iconsForDeletion = ${iconsForDeletion.joinToString()}")

        imageCache.removeAll(iconsForDeletion)
    }

    /**
     * Collects icon URLs and skips ads that have none.
     */
    fun List<Advertising>.collectIconUrls() = mapNotNull { it.targetApp.iconUrl }
}
