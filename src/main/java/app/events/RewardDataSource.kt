/*
 * Maps Reward values to and from StorableReward records in a CrudDao, reading with full scans and
 * filtering in memory. Saving and claiming suspend and run in the caller's coroutine. Clearing
 * launches on a new scope on the injected dispatcher and returns before the table is emptied.
 */
package app.events

import advertising.Reward
import app.log.Logger
import app.settings.CrudDao
import io.tormera.sdk.internal.storage.database.StorableReward
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardDataSource(
    private val database: CrudDao<StorableReward>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : RewardRepository {

    override suspend fun getRewards(): List<Reward> {
        logger.logRead("Got events from database.")
        return database.getAll().map {
            Reward(
                it.id,
                it.claimed,
                it.timestamp,
                it.advertising
            )
        }
    }

    /**
     * Loads every record and keeps those whose claimed flag equals the argument, so
     * fetchRewards(false) returns the unclaimed ones.
     */
    override suspend fun fetchRewards(claimed: Boolean): List<Reward> {
        logger.logRead("rewards - claimed = $claimed")
        return database.getAll()
            .filter { it.claimed == claimed }
            .map {
                Reward(
                    it.id,
                    it.claimed,
                    it.timestamp,
                    it.advertising
                )
            }
    }

    /**
     * Copies the reward into a storage record field by field and passes it to the DAO's
     * insertAndNotify.
     */
    override suspend fun saveReward(reward: Reward) {
        logger.logWrite("save - reward = ${reward.id}")

        val storageReward = StorableReward(
            reward.id,
            reward.claimed,
            reward.timestamp,
            reward.advertising
        )

        database.insertAndNotify(storageReward)
    }

    // Marks the given reward as claimed in place and saves it.
    override suspend fun markRewardClaimed(reward: Reward) {
        logger.logWrite("markRewardClaimed - reward = ${reward.id}")
        // This changes the caller's Reward object, so it reads as claimed afterwards even if the
        // save fails.
        reward.claimed = true
        saveReward(reward)
    }

    override fun close() {
        logger.logDelete("Delete all the rewards.")
        val scope = CoroutineScope(dispatcher)
        scope.launch {
            logger.logDelete("Delete all rewards into database")
            database.clear()
        }
    }
}
