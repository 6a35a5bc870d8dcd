/*
 * Sends the tracker URLs that no other sender takes (not the SDK host, Adjust or AppsFlyer) as
 * plain GET postbacks, with the advertising ID, Android ID and click ID macros filled in.
 */
package app.tracking

import advertising.AdvertisingEvent
import app.events.SessionRepositoryProvider
import app.log.Logger
import app.log.hostMatches
import app.log.isSdkHostUrl
import device.identity.DeviceIdentity
import fetch.RequestBuilder
import fetch.ResourceFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

class FilteredEventSender(
    private val idProvider: DeviceIdentity,
    private val httpClient: ResourceFetcher,
    private val repository: SessionRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : EventSender {

    override fun accepts(url: String): Boolean =
        !url.isSdkHostUrl() && !hostMatches(url, "adjust") && !hostMatches(url, "appsflyer")

    override fun getPlaceholders(objectId: String): Map<String, String> = mapOf()

    override suspend fun track(events: List<AdvertisingEvent>): Job? =
        sendAccepted(events, httpClient, repository, logger, dispatcher) { event ->
            val subs = mapOf(
                "{gaid}" to idProvider.advertisingId.id,
                "{click_id}" to clickIdOf(event),
                "{android_id}" to idProvider.androidId.getAndroidId(),
            )
            RequestBuilder(EventSender.PostbackUrlBuilder.replaceMacros(this, event.tracker, subs)).toRequest()
        }
}
