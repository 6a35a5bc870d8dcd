/*
 * Decides when buffered analytics events should be uploaded, and posts them as JSON to the
 * analytics endpoint. collect reads the tracker limit and timeout from stored settings and uploads
 * when either the event count reaches the limit or the timeout has passed since the last event in
 * the list. Upload goes in chunks through postEvents. Each chunk's ids are removed from the
 * tracker repository only after its post returns, so a failed chunk stays stored for a later
 * collect call.
 */
package analytics

import advertising.AnalyticEvent
import app.events.TrackerRepositoryProvider
import app.log.Logger
import app.log.parseIso
import app.settings.ConfigStore
import ads.dto.TrackerConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import fetch.RequestBuilder
import fetch.ResourceFetcher
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AnalyticsUploader(private val apiKey: String,
                        private val httpClient: ResourceFetcher,
                        private val repository: TrackerRepositoryProvider,
                        private val storage: ConfigStore,
                        private val logger: Logger) : ListCollector {

    /**
     * Request shape of one event; the SerializedName keys fix the JSON field names, and payload is
     * Any so parsed JSON nests as an object, not as a quoted string.
     */
    class Event(
        @SerializedName("id")
        private val id: String,
        @SerializedName("event_type")
        private val eventType: String,
        @SerializedName("timestamp")
        private val timestamp: String,
        @SerializedName("session_id")
        private val sessionId: String,
        @SerializedName("cookie_id")
        private val cookieId: String,
        @SerializedName("payload")
        private val payload: Any,
    )

    override suspend fun collect(events: List<AnalyticEvent>) {
        logger.log { "Checking analytics events for upload" }
        /**
         * Any missing link in the settings chain falls back to TrackerConfig(30, 20).
         */
        val tracking = storage.trackerSettings?.manifest?.config?.tracker ?: TrackerConfig(30, 20)
        val limitReached = events.size >= tracking.limit
        var timeWindowReached = false

        if (events.isNotEmpty()) {
            // Minutes to milliseconds in Int arithmetic, e.g. a timeout of 20 gives 1,200,000 ms.
            val timeout = tracking.timeout * 60 * 1000
            // The deadline counts from the timestamp of the list's last element, parsed as ISO
            // text.
            val deadline = events.last().timestamp.parseIso().time + timeout
            val timeout2 = Calendar.getInstance(Locale.ENGLISH).apply {
                timeInMillis = deadline
            }.time
            logger.log { "Next postback is set to $timeout2" }

            val timeoutReached = Date().after(timeout2)
            timeWindowReached = timeoutReached
        }
        if (timeWindowReached || limitReached) {
            // For example, 2500 events post as chunks of 1000, 1000 and 500, each with its own
            // try.
            events.chunked(1000).forEach { event ->
                val ids = event.map { it.id }
                try {
                    val posting = event.joinToString()
                    logger.log { "Posting: $posting" }

                    val result = postEvents(event)
                    logger.log { "Analytics response: $result" }
                    // Reached only if postEvents did not throw, so events are dropped from storage
                    // only after a response came back.
                    repository.trackerRepository.removeTrackers(ids)
                } catch (e: Exception) {
                    logger.log { "Failed to upload ${ids.size} analytics events" }
                }
                logger.log { "Finished processing ${ids.size} analytics events" }
            }
            logger.log { "Analytics events are posted" }
        } else {
            logger.log { "POST is not allowed yet, because there are not enough events: ${events.size}. or time frame is not reached yet" }
        }
    }

    suspend fun postEvents(events: List<AnalyticEvent>): String {
        // A system property can replace the default host; the path is appended either way.
        val url = (System.getProperty("tormera.server") ?: "https://api.prod.sdk.example") + "/api/v1/analytics/"
        val body = events.map {
            Event(
                id = it.id,
                eventType = it.name.lowercase(),
                timestamp = it.timestamp,
                sessionId = it.sessionId,
                cookieId = it.cookieId,
                payload = Gson().fromJson(it.payload, Any::class.java),
            )
        }
        logger.log { "request - url = $url" }
        val request = RequestBuilder(url, emptyMap(), mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "apiKey" to apiKey,
        ), body).toRequest()
        return httpClient.fetchText(request)
    }
}
