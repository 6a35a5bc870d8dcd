/*
 * Tests the SDK's storage layer through the container that TormeraAds.getContainer builds, and the
 * Room DAOs directly. Each test writes ads, events, trackers or rewards, then reads them back to
 * check contents, deletes or ordering. Event and tracker writes are followed by Host.pump until
 * the rows appear, while ad and reward writes are read back at once. The last test uses its own
 * in-memory database so its rows are checked on their own.
 */
package sdk

import advertising.Advertising
import advertising.AdvertisingAuction
import advertising.AdvertisingConfig
import advertising.AdvertisingSource
import advertising.AdvertisingTracker
import advertising.EventType
import advertising.Reward
import advertising.TargetApp
import androidx.room.Room
import app.events.Analytics
import example.Host
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** The Room database and the four repositories, as TormeraAds.getContainer joins them. */
class StorageTest : SdkTest() {
    /**
     * A getter, so getContainer(context) is called again on every use.
     */
    private val container get() = TormeraAds.getContainer(context)

    private fun ad(id: String) = Advertising(
        id, 1, "video/mp4", 10, AdvertisingSource("h", "m", "l"),
        AdvertisingTracker(listOf("http://t/$id"), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
        AdvertisingConfig(2.0, AdvertisingConfig.Skip(5, 5), AdvertisingConfig.Prompt(true, false), false),
        AdvertisingAuction(2.0, 10, "android"), TargetApp("com.example.game", "Game", "http://i/$id"),
        "campaign", false, Advertising.Asset.Empty,
    )

    @Test
    fun repositoriesStoreAndReadBackEachKind() = runBlocking {
        val ad = ad("ad-9")
        container.adRepository.insertAds(listOf(ad))
        assertEquals(listOf(ad), container.adRepository.getAds())

        container.sessionRepository.trackEvent(EventType.IMPRESSION, ad, "object-1")
        // The event is read back only after pumping until getEvents returns a row.
        Host.pump { runBlocking { container.sessionRepository.getEvents() }.isNotEmpty() }
        val event = container.sessionRepository.getEvents().single()
        assertEquals(EventType.IMPRESSION to "http://t/ad-9", event.eventType to event.tracker)
        // The third trackEvent argument is stored in the JSON payload under event_object_id.
        assertTrue(event.payload.contains("\"event_object_id\":\"object-1\""))

        container.trackerRepository.addTracker(Analytics("custom", hashMapOf("key" to "value")))
        Host.pump { runBlocking { container.trackerRepository.getTrackers() }.any { it.name == "custom" } }
        assertTrue(container.trackerRepository.getTrackers().single().payload.contains("\"key\":\"value\""))

        val reward = Reward("reward-1", false, 7L, ad)
        container.rewardRepository.saveReward(reward)
        assertEquals(listOf(reward), container.rewardRepository.getRewards())
    }

    @Test
    fun attemptCountersRaiseOneCounterEachAndRecordTheCount() = runBlocking {
        val trackers = container.trackerRepository
        // Two initialize calls give initializeAttempt 2 and, further down, two initialize_attempt
        // rows with counts "1" and "2".
        trackers.trackInitializeAttempt()
        trackers.trackInitializeAttempt()
        trackers.trackLoadAttempt()
        trackers.trackShowAttempt()
        trackers.trackClaimRewardAttempt()
        // The counters are read from TormeraAds.getStorage, not from the tracker rows.
        val stat = TormeraAds.getStorage(context).usageStat
        assertEquals(listOf(2, 1, 1, 1), listOf(stat.initializeAttempt, stat.loadAttempt, stat.showAttempt, stat.claimRewardAttempt))
        // Five rows are expected in all: two initialize rows and one each for load, show and
        // claim-reward.
        Host.pump { runBlocking { trackers.getTrackers() }.size == 5 }
        // The regex captures one digit from the quoted count, which is enough for counts up to 9.
        val counts = trackers.getTrackers().map { it.name to Regex("\"count\":\"(\\d)\"").find(it.payload)!!.groupValues[1] }
        assertEquals(
            setOf("initialize_attempt" to "1", "initialize_attempt" to "2", "load_attempt" to "1", "show_attempt" to "1", "cr_attempt" to "1"),
            counts.toSet(),
        )
    }

    @Test
    fun deletesRemoveOnlyTheGivenRows() = runBlocking {
        val kept = ad("kept")
        val stale = ad("stale")
        container.adRepository.insertAds(listOf(kept, stale))
        // Ads are deleted by passing the objects, while events and trackers below are removed by
        // id.
        container.adRepository.deleteAds(listOf(stale))
        assertEquals(listOf("kept"), container.adRepository.getAds().map { it.id })

        // The object id argument is left out here.
        container.sessionRepository.trackEvent(EventType.IMPRESSION, kept)
        container.sessionRepository.trackEvent(EventType.IMPRESSION, stale)
        Host.pump { runBlocking { container.sessionRepository.getEvents() }.size == 2 }
        val events = container.sessionRepository.getEvents()
        // The stale event is found by its adId, then only its id is passed to deleteEvents.
        container.sessionRepository.deleteEvents(listOf(events.first { it.adId == "stale" }.id))
        Host.pump { runBlocking { container.sessionRepository.getEvents() }.map { it.adId } == listOf("kept") }

        container.trackerRepository.addTracker(Analytics("a"))
        container.trackerRepository.addTracker(Analytics("b"))
        Host.pump { runBlocking { container.trackerRepository.getTrackers() }.size == 2 }
        // Trackers are chosen by name, then removed by their ids.
        container.trackerRepository.removeTrackers(container.trackerRepository.getTrackers().filter { it.name == "a" }.map { it.id })
        Host.pump { runBlocking { container.trackerRepository.getTrackers() }.map { it.name } == listOf("b") }
    }

    @Test
    fun claimingARewardMovesItFromUnclaimedToClaimed() = runBlocking {
        val rewards = container.rewardRepository
        val first = Reward("r1", false, 1L, ad("a"))
        val second = Reward("r2", false, 2L, ad("b"))
        rewards.saveReward(first)
        rewards.saveReward(second)
        // Both rewards were saved with false, and after this call fetchRewards(false) returns only
        // r1 and fetchRewards(true) only r2.
        rewards.markRewardClaimed(second)
        assertEquals(listOf("r1"), rewards.fetchRewards(false).map { it.id })
        assertEquals(listOf("r2"), rewards.fetchRewards(true).map { it.id })
        // A stored reward, with its ad, goes through Java serialization as Reward declares.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(rewards.fetchRewards(false).single()) }
        assertEquals("r1", (ObjectInputStream(bytes.toByteArray().inputStream()).readObject() as Reward).id)
    }

    @Test
    fun eventsReadBackOldestFirst() = runBlocking {
        // An in-memory database, closed at the end, so these rows do not mix with the container's
        // data.
        val db = Room.inMemoryDatabaseBuilder(context, TormeraDatabase::class.java).build()
        // "late" is inserted before "early", with 20 and 10 as the third argument.
        db.advertisingEventDao().insert(
            StorableAdvertisingEvent("late", "ad", 20L, "impression", "t", "{}", "s", "c"),
            StorableAdvertisingEvent("early", "ad", 10L, "impression", "t", "{}", "s", "c"),
        )
        db.analyticEventDao().insert(
            StorableAnalyticEvent("late", "x", 20L, "s", "c", "{}"),
            StorableAnalyticEvent("early", "x", 10L, "s", "c", "{}"),
        )
        // getAll returns "early" before "late", so reads follow that value, not insertion order,
        // for both DAOs.
        assertEquals(listOf("early", "late"), db.advertisingEventDao().getAll().map { it.id })
        assertEquals(listOf("early", "late"), db.analyticEventDao().getAll().map { it.id })
        db.close()
    }
}
