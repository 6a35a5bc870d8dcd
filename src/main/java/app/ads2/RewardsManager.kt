package app.ads2

import advertising.Reward
import advertising.ShowableAd
import app.ads3.AdListener
import app.events.RewardRepository
import app.log.Logger
import app.sync.CacheCleaner
import breath.NetworkMonitor
import breath.Observable
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the rewards of completed shows: stored in the reward repository, read back into memory on
 * each sync, and fed to the app-sheet cache while unclaimed. A claimed reward's icon is cleaned.
 */
internal class RewardsManager(
    private val networkMonitor: NetworkMonitor,
    private val repository: RewardRepository,
    private val cacheCleaner: CacheCleaner,
    private val appSheet: AdListener,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) {
    @Volatile
    private var stored: List<Reward> = emptyList()

    private var subscription: Observable.Subscription? = null

    /** The rewards as last read from the repository, claimed and unclaimed. */
    @get:JvmName("rewardsSnapshot")
    val rewards: List<Reward> get() = stored

    fun getRewards(): List<Reward> = stored

    /** Syncs again each time the network comes back, until stopObservingRewards. */
    fun start() {
        if (subscription != null) return
        subscription = networkMonitor.register { event ->
            if (event.connected) CoroutineScope(dispatcher).launch { sync() }
        }
    }

    fun stopObservingRewards() {
        subscription?.unsubscribe()
        subscription = null
    }

    suspend fun sync() {
        stored = repository.getRewards()
        logger.d("sync - rewards = ${stored.size}")
        appSheet.onRewardsStored(stored.filter { !it.claimed })
    }

    /** Stores an unclaimed reward for the shown ad and returns it. */
    suspend fun createReward(ad: ShowableAd): Reward {
        val reward = Reward(ad, false, Date().time)
        repository.saveReward(reward)
        sync()
        return reward
    }

    /** Marks the reward claimed and drops its icon unless another ad or reward still uses it. */
    suspend fun claimReward(reward: Reward) {
        repository.markRewardClaimed(reward)
        cacheCleaner.cleanClaimedRewardsCache(reward)
        sync()
    }
}
