/*
 * Forwards stored advertising events whose tracker URL matches an Adjust host as HTTP postbacks,
 * one concurrent request per event. Each URL is filled with the device's advertising ID, its
 * Android ID and a click ID read from the event payload. An event is deleted from the session
 * repository only after its fetch returns.
 */
package app.tracking

import advertising.AdvertisingEvent
import app.events.SessionRepositoryProvider
import app.log.Logger
import app.log.hostMatches
import device.identity.DeviceIdentity
import fetch.RequestBuilder
import fetch.ResourceFetcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdjustClickForwarder(
    private val idProvider: DeviceIdentity,
    private val httpClient: ResourceFetcher,
    private val repository: SessionRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : EventSender {

    override fun accepts(url: String): Boolean = hostMatches(url, "adjust")

    override fun getPlaceholders(objectId: String): Map<String, String> {
        // %3D is the URL-encoded equals sign, so objectId 42 decodes to
        // adjust_external_click_id=sampleads_42.
        return mapOf("referrer" to "adjust_external_click_id%3Dsampleads_$objectId")
    }

    override suspend fun track(events: List<AdvertisingEvent>): Job? {
        val relevant = events.filter { accepts(it.tracker) }
        // With no matching events, no job is started and callers get null.
        if (relevant.isEmpty()) {
            return null
        }

        // The scope is new and not a child of the caller's, so the returned Job is the only handle
        // for waiting on or cancelling the sends.
        return CoroutineScope(dispatcher).launch {
            val acks = relevant.map { event ->
                async(dispatcher) {
                    val id = event.id

                    val gaid = idProvider.advertisingId.id
                    val aid = idProvider.androidId.getAndroidId()
                    val clickId = try {
                        // A payload that is not JSON, or that lacks this key, leaves the click ID
                        // empty instead of failing the event.
                        JSONObject(event.payload).getString("event_object_id")
                    } catch (e: Exception) {
                        ""
                    }
                    val subs = mapOf(
                        "{gaid}" to gaid,
                        "{click_id}" to clickId,
                        "{android_id}" to aid
                    )

                    val url = EventSender.PostbackUrlBuilder.replaceMacros(this@AdjustClickForwarder, event.tracker, subs)

                    try {
                        val req = RequestBuilder(url).toRequest()
                        httpClient.fetchText(req)
                        // Sent events are removed so they are not forwarded again
                        try {
                            repository.getSessionRepository().deleteEvents(listOf(id))
                        } catch (e: Exception) {
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                    }
                }
            }

            acks.awaitAll()
        }
    }
}
