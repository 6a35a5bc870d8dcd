/*
 * Combines several senders into one, running all of them for the same events.
 */
package app.tracking

import advertising.AdvertisingEvent
import app.log.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class TrackerGroup(val trackers: List<EventSender>, private val logger: Logger,
    private val dispatcher: CoroutineDispatcher) : EventSender {

    /**
     * Returns the launched Job at once. The Job finishes only after every child's job has joined.
     */
    override suspend fun track(events: List<AdvertisingEvent>): Job {
        return CoroutineScope(dispatcher).launch {
            logger.logDebug { "Trackers -> ${trackers.map { it::class.java.simpleName }}" }
            // Senders that return null are skipped, and the rest are awaited together.
            trackers.mapNotNull { it.track(events) }.joinAll()
        }
    }

    /**
     * The group itself never claims a URL and supplies no placeholders.
     */
    override fun accepts(url: String) = false

    override fun getPlaceholders(objectId: String) = mapOf<String, String>()
}
