/*
 * Holds the four event repositories, which are assigned after construction. It serves them through
 * the SdkComponents getters and closes them all together.
 */
package app.ads2

import app.events.AdRepository
import app.events.ManagedResource
import app.events.RewardRepository
import app.events.SessionRepository
import app.events.TrackerRepository
import app.log.Logger

internal class SdkComponentsImpl(
    private val logger: Logger
) : SdkComponents {

    lateinit var advertising: AdRepository
    lateinit var analytics: TrackerRepository
    lateinit var event: SessionRepository
    lateinit var reward: RewardRepository

    override fun getAdRepository() = advertising
    override fun getTrackerRepository() = analytics
    override fun getSessionRepository() = event
    override fun getRewardRepository() = reward

    /**
     * All four must be assigned first, because building the list reads each one. They close in the
     * order advertising, event, reward, analytics.
     */
    override fun close() {
        logger.d("close")
        listOf(
            advertising,
            event,
            reward,
            analytics
        ).forEach(ManagedResource::close)
    }
}
