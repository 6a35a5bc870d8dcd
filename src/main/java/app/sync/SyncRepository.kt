package app.sync

import advertising.Advertising
import advertising.Reward

/**
 * Suspending persistence for advertisings and rewards.
 */
interface SyncRepository {
    suspend fun saveAll(ads: List<Advertising>)

    suspend fun save(reward: Reward)
}
