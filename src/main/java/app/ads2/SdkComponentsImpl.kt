package app.ads2

import app.events.EventRepository
import app.events.ManagedResource
import app.events.RewardRepository
import app.events.SessionRepository
import app.events.TrackerRepository
import app.log.Logger

internal class SdkComponentsImpl(
    private val logger: Logger
) : SessionState {

    override lateinit var advertising: EventRepository
    override lateinit var analytics: TrackerRepository
    override lateinit var event: SessionRepository
    override lateinit var reward: RewardRepository

    /**
     * All four repositories must be assigned before close. If one close throws, the ones after it
     * in the list are not closed.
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
