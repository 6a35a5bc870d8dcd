/*
 * Turns Analytics events into stored records and reads, observes and deletes them through a
 * CrudDao. updateTracker and addTracker both go through attachTracker. It builds the enriched JSON
 * payload synchronously, then writes the record on a new coroutine scope on the injected
 * dispatcher, so callers return before the write happens. The four counter methods each read a
 * UsageStat, raise one attempt counter, record an event carrying the new count, and then store the
 * stat back.
 */
package app.events

import advertising.Advertising
import advertising.AnalyticEvent
import advertising.ConnectionState
import advertising.ShowableAd
import android.content.Context
import android.os.SystemClock
import app.log.formatIso
import app.log.Logger
import app.log.PayloadEnricher
import app.settings.CrudDao
import app.settings.Registration
import app.settings.UsageStat
import app.settings.UsageStatStore
import com.google.gson.Gson
import device.identity.DeviceIdentity
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AnalyticsRepository(
    private val initTime: Long,
    private val context: Context,
    private val database: CrudDao<StorableAnalyticEvent>,
    private val idProvider: DeviceIdentity,
    private val payloadEnricher: PayloadEnricher,
    private val storage: UsageStatStore,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : TrackerRepository {

    /**
     * Takes the listing and auction id from the shown ad so that they reach the payload enricher.
     */
    override fun updateTracker(tracker: Analytics, ad: ShowableAd, connectionType: ConnectionState?) {
        val listing = ad.advertising
        val auctionId = ad.objectId
        attachTracker(tracker, listing, auctionId, connectionType)
    }

    override fun addTracker(tracker: Analytics, connectionType: ConnectionState?) {
        attachTracker(tracker, null, null, connectionType)
    }

    override fun attachTracker(tracker: Analytics, listing: Advertising?, auctionId: String?, connectionType: ConnectionState?) {
        logger.logWrite("${tracker.eventName} saved into database")
        logger.logWrite(tracker.toString())

        val now = Date()
        val installId = idProvider.installId.installId
        val cookieId = idProvider.cookie.cookieId
        val timeSinceInit = SystemClock.elapsedRealtime() - initTime
        // With Map.plus, later maps win on duplicate keys, so the tracker's own payload overrides
        // enriched fields and time_since_init overrides both. For example, initTime 5000 and
        // elapsedRealtime 12500 give time_since_init "7500".
        val payload = payloadEnricher.enrich(
            context,
            listing,
            auctionId,
            connectionType,
            now.formatIso()
        )
            .plus(tracker.payload)
            .plus(hashMapOf("time_since_init" to timeSinceInit.toString()))

        // A random UUID gives each record its own id, even when the same Analytics instance is
        // recorded twice. The timestamp is stored as epoch milliseconds from the same Date used
        // for the ISO field.
        val event = StorableAnalyticEvent(
            UUID.randomUUID().toString(),
            tracker.eventName,
            now.time,
            installId,
            cookieId,
            Gson().toJson(payload)
        )

        // A new scope per call means the write is not cancelled along with any caller, and nothing
        // waits for it to finish.
        val scope = CoroutineScope(dispatcher)
        scope.launch {
            logger.logWrite("$tracker")
            database.insertAndNotify(event)
        }
    }

    /**
     * Rebuilds AnalyticEvent values and turns the stored epoch milliseconds back into ISO text.
     */
    override suspend fun getTrackers(): List<AnalyticEvent> {
        logger.logRead("Got events from database.")
        return database.getAll().map {
            AnalyticEvent(
                it.id,
                it.name,
                Date(it.timestamp).formatIso(),
                it.payload,
                it.sessionId,
                it.cookieId
            )
        }
    }

    /**
     * Deletion runs asynchronously and in chunks, so the ids may still be present right after this
     * returns.
     */
    override fun removeTrackers(uniqueIds: List<String>) {
        logger.logDelete(uniqueIds.joinToString())
        val scope = CoroutineScope(dispatcher)
        scope.launch {
            logger.logDelete("Delete events into database")
            database.deleteInChunks(uniqueIds)
        }
    }

    override fun trackInitializeAttempt() {
        // A missing stat starts from a fresh UsageStat. The counter is saved only after the event
        // is queued. Because that write is launched asynchronously, the event and the stored
        // counter are not updated together.
        val usageStat = storage.getUsageStat() ?: UsageStat()
        usageStat.initializeAttempt = usageStat.initializeAttempt + 1

        addTracker(
            Analytics("initialize_attempt", hashMapOf("count" to usageStat.initializeAttempt.toString())),
            null
        )

        storage.setUsageStat(usageStat)
    }

    override fun trackLoadAttempt() {
        val usageStat = storage.getUsageStat() ?: UsageStat()

        usageStat.loadAttempt = usageStat.loadAttempt + 1
        addTracker(
            Analytics("load_attempt", hashMapOf("count" to usageStat.loadAttempt.toString())),
            null
        )

        storage.setUsageStat(usageStat)
    }

    override fun trackShowAttempt() {
        val usageStat = storage.getUsageStat() ?: UsageStat()

        usageStat.showAttempt = usageStat.showAttempt + 1
        addTracker(
            Analytics("show_attempt", hashMapOf("count" to usageStat.showAttempt.toString())),
            null
        )

        storage.setUsageStat(usageStat)
    }

    /**
     * Unlike the other counter methods, this one records its event with ConnectionState.OFFLINE
     * rather than null.
     */
    override fun trackClaimRewardAttempt() {
        val usageStat = storage.getUsageStat() ?: UsageStat()
        usageStat.claimRewardAttempt = usageStat.claimRewardAttempt + 1

        addTracker(
            Analytics("cr_attempt", hashMapOf("count" to usageStat.claimRewardAttempt.toString())),
            ConnectionState.OFFLINE
        )

        storage.setUsageStat(usageStat)
    }

    override fun subscribe(changed: () -> Unit): Registration {
        logger.logObserve("Observe events from ${StorableAnalyticEvent::class.java.simpleName}.")
        return database.observe(StorableAnalyticEvent::class.java, changed)
    }

    override fun close() {
        logger.logDelete("Delete all the events.")
        val scope = CoroutineScope(dispatcher)
        scope.launch {
            logger.logDelete("Delete all events into database")
            database.clear()
        }
    }
}
