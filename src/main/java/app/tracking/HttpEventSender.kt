/*
 * Sends the SDK's own tracker events: tracker URLs on the SDK host get the stored event payload as
 * a JSON body, with the API key as a header. Their URLs carry no macros.
 */
package app.tracking

import advertising.AdvertisingEvent
import app.ads.CoreApi
import app.events.SessionRepositoryProvider
import app.log.Logger
import app.log.isSdkHostUrl
import com.google.gson.Gson
import fetch.RequestBuilder
import fetch.ResourceFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

class HttpEventSender(
    private val apiKey: String,
    private val httpClient: ResourceFetcher,
    private val repository: SessionRepositoryProvider,
    storage: CoreApi,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : EventSender {

    override fun accepts(url: String): Boolean = url.isSdkHostUrl()

    override fun getPlaceholders(objectId: String): Map<String, String> = mapOf()

    override suspend fun track(events: List<AdvertisingEvent>): Job? =
        sendAccepted(events, httpClient, repository, logger, dispatcher) { event ->
            RequestBuilder(
                event.tracker,
                headers = mapOf("Content-Type" to "application/json", "apiKey" to apiKey),
                body = Gson().fromJson(event.payload, Any::class.java),
            ).toRequest()
        }
}
