package app.sync

import advertising.Advertising
import advertising.Reward

/**
 * Suspending cleanup of stored assets and icons for refreshed advertisings and claimed rewards.
 */
interface CacheCleaner {
    suspend fun cleanAssetCache(ads: List<Advertising>)

    suspend fun cleanClaimedRewardsCache(reward: Reward)
}
