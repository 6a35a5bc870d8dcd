package app.events

import android.content.Context
import advertising.Advertising
import advertising.AdvertisingEvent
import advertising.ConnectionState
import advertising.EventType
import advertising.ShowableAd
import advertising.trackersOf
import app.log.formatIso
import app.log.Logger
import app.log.PayloadEnricher
import app.settings.CrudDao
import app.settings.Registration
import com.google.gson.Gson
import device.identity.DeviceIdentity
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation of [SessionRepository] backed by a [CrudDao] of
 * [StorableAdvertisingEvent].
 *
 * Each storable is mapped to an [AdvertisingEvent]; rows whose `type` string
 * is not a recognised [EventType] name are silently dropped. `close()` clears
 * the table. Payload enrichment is delegated to [PayloadEnricher].
 */
internal class AdEventRepository(
    private val context: Context,
    private val database: CrudDao<StorableAdvertisingEvent>,
    private val idProvider: DeviceIdentity,
    private val enricher: PayloadEnricher,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : SessionRepository {

    /** Snapshot of the currently stored events. */
    override suspend fun getEvents(): List<AdvertisingEvent> {
        logger.d("AppGuard", "Storage: get tracking events.")
        // Rows are matched by comparing the stored type string with each EventType's lower-case
        // name, so a renamed enum constant makes its older rows disappear from the result.
        return database.getAll().mapNotNull { row ->
            val event = EventType.values()
                .firstOrNull { it.lowerCaseName == row.eventType }
                ?: return@mapNotNull null
            // The stored epoch-millisecond timestamp is turned back into an ISO string here, and
            // the stored sessionId is exposed as installId.
            AdvertisingEvent(
                id = row.id,
                adId = row.adId,
                timestamp = Date(row.timestamp).formatIso(),
                eventType = event,
                tracker = row.tracker,
                payload = row.payload,
                sessionId = row.sessionId,
                cookieId = row.cookieId,
            )
        }
    }

    /** Builds one stored event per tracker and persists them on the I/O dispatcher. */
    override fun trackEvent(event: EventType, advertising: Advertising, objectId: String?, connectionState: ConnectionState?) {
        logger.d("AppGuard", "Start tracking event: $event for ${advertising.id}.")
        val now = Date()
        // The do_not_track value is the fixed string "true" for every event written here.
        val secure = "true"
        val trackers = advertising.trackersOf(event)
        val installId = idProvider.installId.installId
        val cookieId = idProvider.cookie.cookieId

        val anonymousMetrics =
            mapOf(
                "tracker_type" to event.lowerCaseName,
                "do_not_track" to secure,
                "app_version" to "None",
                "isp" to "None",
                "city" to "None",
            )
        // In Kotlin map addition the right-hand map wins on duplicate keys, so enricher values
        // replace the fixed placeholders such as "app_version" or "city".
        val enriched = anonymousMetrics + enricher.enrich(context, advertising, objectId, connectionState, now.formatIso())

        val gson = Gson()
        // One row is built per tracker URL, and all of them share the same timestamp, type and
        // payload but get a fresh random UUID. An empty tracker list produces no rows, though the
        // insert is still launched.
        val rows: List<StorableAdvertisingEvent> = trackers.map { trackerUrl ->
            StorableAdvertisingEvent(
                id = UUID.randomUUID().toString(),
                adId = advertising.id,
                timestamp = now.time,
                eventType = event.lowerCaseName,
                tracker = trackerUrl,
                payload = gson.toJson(enriched),
                sessionId = installId,
                cookieId = cookieId,
            )
        }
        // The insert runs in a new scope that nobody holds, so this call returns before the rows
        // are stored and a later getEvents may not see them yet.
        CoroutineScope(ioDispatcher).launch {
            logger.d("AppGuard", "Storage: insert $event tracking fires.")
            database.insertAndNotify(*rows.toTypedArray())
        }
    }

    /** Delete stored events with the given ids. */
    override fun deleteEvents(ids: List<String>) {
        logger.d("AppGuard", "Cancel tracking events: ${ids.joinToString()}.")
        // Deletion is asynchronous like the insert, so its order relative to a pending trackEvent
        // launch is not fixed by this code.
        CoroutineScope(ioDispatcher).launch {
            logger.d("AppGuard", "Storage: delete tracking events.")
            database.deleteInChunks(ids)
        }
    }

    /** Register a change callback. */
    override fun subscribe(changed: () -> Unit): Registration {
        logger.d("AppGuard", "Subscribe to tracking events.")
        return database.observe(StorableAdvertisingEvent::class.java, changed)
    }

    /** Clears the table on the I/O dispatcher. */
    override fun close() {
        logger.d("AppGuard", "Clear tracking events.")
        CoroutineScope(ioDispatcher).launch {
            logger.d("AppGuard", "Storage: clear tracking events.")
            database.clear()
        }
    }

    /**
     * Delegates to trackEvent using the advertising and objectId carried by the ShowableAd.
     */
    override fun trackEvent(event: EventType, showableAd: ShowableAd, connectionState: ConnectionState?) =
        trackEvent(event, showableAd.advertising, showableAd.objectId, connectionState)
}
