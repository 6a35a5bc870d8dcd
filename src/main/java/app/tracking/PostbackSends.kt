/*
 * The sending loop of the senders that InitializeCoroutine adds beside the Adjust and AppsFlyer
 * forwarders: one concurrent request per accepted event, and the event is deleted from the session
 * repository once its request succeeds. A failed request leaves the event stored for a later sync.
 */
package app.tracking

import advertising.AdvertisingEvent
import app.events.SessionRepositoryProvider
import app.log.Logger
import fetch.HttpRequest
import fetch.ResourceFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal fun EventSender.sendAccepted(
    events: List<AdvertisingEvent>,
    httpClient: ResourceFetcher,
    repository: SessionRepositoryProvider,
    logger: Logger,
    dispatcher: CoroutineDispatcher,
    request: (AdvertisingEvent) -> HttpRequest,
): Job? {
    val relevant = events.filter { accepts(it.tracker) }
    if (relevant.isEmpty()) return null
    return CoroutineScope(dispatcher).launch {
        relevant.map { event ->
            async(dispatcher) {
                try {
                    httpClient.fetchText(request(event))
                    repository.getSessionRepository().deleteEvents(listOf(event.id))
                } catch (e: Exception) {
                    logger.d("send failed - ${event.tracker}: ${e.message}")
                }
            }
        }.awaitAll()
    }
}

/** The click id of a stored event, or empty when its payload has none. */
internal fun clickIdOf(event: AdvertisingEvent): String =
    try { JSONObject(event.payload).getString("event_object_id") } catch (e: Exception) { "" }
