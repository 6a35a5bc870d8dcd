/*
 * Sends AppsFlyer-host tracker URLs from stored advertising events as concurrent HTTP postbacks.
 * Each URL has its placeholders filled with the device model, OS version, advertising ID, Android
 * ID and the payload's click ID. track filters the events, then launches one job that sends every
 * postback. An event is removed from the session repository only once its request succeeds.
 */
package app.tracking

import advertising.AdvertisingEvent
import android.os.Build
import app.events.SessionRepositoryProvider
import app.log.DeviceInfo
import app.log.Logger
import app.log.hostMatches
import device.identity.DeviceIdentity
import fetch.RequestBuilder
import fetch.ResourceFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

class AppsFlyerClickForwarder(
    private val idProvider: DeviceIdentity,
    private val httpClient: ResourceFetcher,
    private val repository: SessionRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : EventSender {

    override fun accepts(url: String): Boolean = hostMatches(url, "appsflyer")

    override fun getPlaceholders(objectId: String): Map<String, String> {
        // Once decoded, objectId 42 gives the referrer af_ref=sampleadssdi_int_42.
        return mapOf("referrer" to "af_ref%3Dsampleadssdi_int_$objectId")
    }

    override suspend fun track(events: List<AdvertisingEvent>): Job? {
        val relevant = events.filter { accepts(it.tracker) }
        // Events whose tracker is not an AppsFlyer host are ignored; if none remain, null is
        // returned and nothing is sent.
        if (relevant.isEmpty()) {
            return null
        }

        return CoroutineScope(dispatcher).launch {
            val acks = relevant.map { event ->
                async(dispatcher) {
                    val id = event.id

                    val gaid = idProvider.advertisingId.id
                    val aid = idProvider.androidId.getAndroidId()
                    val clickId = try {
                        JSONObject(event.payload).getString("event_object_id")
                    } catch (e: Exception) {
                        ""
                    }
                    val subs = mapOf(
                        "{device_model}" to DeviceInfo.model,
                        "{os_version}" to Build.VERSION.RELEASE.toString(),
                        "{gaid}" to gaid,
                        "{click_id}" to clickId,
                        "{android_id}" to aid
                    )

                    val url = EventSender.PostbackUrlBuilder.replaceMacros(this@AppsFlyerClickForwarder, event.tracker, subs)

                    try {
                        val req = RequestBuilder(url).toRequest()
                        httpClient.fetchText(req)
                        // Sent events are removed so they are not forwarded again
                        try {
                            // Reached only when fetchText returns without throwing. A failed send
                            // leaves the event stored, and a failed delete is ignored, so that
                            // event may be sent again later.
                            repository.getSessionRepository().deleteEvents(listOf(id))
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // The launched job completes only after every postback attempt has finished.
            acks.awaitAll()
        }
    }
}
