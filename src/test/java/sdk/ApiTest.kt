/*
 * Calls TormeraAds the way an app would, through the app helper, and checks the callback strings
 * it logs together with state read straight from TormeraAds. The calls answer asynchronously, so
 * each step pumps the main looper until the expected log entry appears before making the next
 * call.
 */
package sdk

import advertising.Reward
import app.communication.AdActivityCommunicationRegistry
import example.Host
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** TormeraAds as an app calls it, against the stand-in server. */
class ApiTest : SdkTest() {
    private fun last() = app.log.last()

    @Test
    fun initializeChecksTheKeyAndNeedsTheServerOrAStoredManifest() {
        // Neither this key nor the next is accepted, and each gives INVALID_API_KEY.
        app.initialize("short")
        Host.pump { app.log.isNotEmpty() }
        app.initialize("0123456789 abcde")
        Host.pump { app.log.size == 2 }
        // With the server closed and no manifest stored yet, the call without a key fails with
        // INTERNAL_ERROR. The core stays null and the state stays IDLE.
        server.close()
        app.initialize()
        Host.pump { app.log.size == 3 }
        assertEquals(List(2) { "onInitializationFailed INVALID_API_KEY" } + "onInitializationFailed INTERNAL_ERROR", app.log)
        assertEquals(null to TormeraAds.Companion.State.IDLE, TormeraAds.core to TormeraAds.state)
    }

    @Test
    fun loadRewardedNeedsInitializeThenReturnsAnAd() {
        // Loading before initialize fails with NOT_INITIALIZED. After initialize, the same call
        // loads the ad and keeps it in app.loaded.
        loaded()
        assertEquals("onLoadFailed NOT_INITIALIZED", last())
        initialized()
        loaded()
        assertEquals("onLoaded", last())
        assertNotNull(app.loaded)
    }

    @Test
    fun showStartsTheAdScreenWithItsCommunicationAndRejectsWhatTheStateForbids() {
        // LoadableAd("none") only fills the argument when nothing is loaded. The call fails on
        // NOT_INITIALIZED either way.
        app.show(app.loaded ?: advertising.LoadableAd("none"))
        Host.pump { app.log.isNotEmpty() }
        assertEquals("onShowFailed NOT_INITIALIZED", last())
        initialized()
        loaded()
        val ad = app.loaded!!
        app.show()
        Host.pump { "onShowImpression" in app.log }
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        // The intent's AD_ACTIVITY_ID_INTENT_KEY extra must name an entry in the registry's
        // communications map.
        assertTrue(AdActivityCommunicationRegistry.communications.containsKey(intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")))
        // Showing again while the first show is on screen fails with ALREADY_SHOWING. The state is
        // then forced back to IDLE, and the same ad still fails, now with AD_ALREADY_SHOWN.
        app.show(ad)
        Host.pump { last().startsWith("onShowFailed") }
        assertEquals("onShowFailed ALREADY_SHOWING", last())
        TormeraAds.state = TormeraAds.Companion.State.IDLE
        app.show(ad)
        Host.pump { last() == "onShowFailed AD_ALREADY_SHOWN" }
    }

    @Test
    fun checkRewardsSplitsClaimedAndUnclaimed() = runBlocking {
        // runBlocking lets the repositories' suspend calls run directly on the test thread.
        val rewards = TormeraAds.getContainer(context).rewardRepository
        val ad = TormeraAds.getContainer(context).adRepository
        initialized()
        val stored = ad.getAds().first()
        // Both rewards point at the stored ad that the manifest brought. One is saved as claimed
        // and one as unclaimed.
        rewards.saveReward(Reward("claimed", true, 1L, stored))
        rewards.saveReward(Reward("open", false, 2L, stored))
        // The test toggles the network and pumps until checkRewards reports an unclaimed reward
        // before it reads the split.
        Host.setOnline(false)
        Host.setOnline(true)
        Host.pump { TormeraAds.checkRewards()!!.unclaimed.isNotEmpty() }
        val split = TormeraAds.checkRewards()!!
        assertEquals(listOf("claimed") to listOf("open"), split.claimed.map { it.id } to split.unclaimed.map { it.id })
    }

    @Test
    fun claimRewardsFailsWithTheReasonThatApplies() {
        // Failures are counted before the call, so an earlier entry with the same reason is not
        // taken for the new one. The result is the text after the first space.
        fun claimFails(): String {
            val before = app.log.count { it.startsWith("onRewardScreenFailed") }
            app.claim()
            Host.pump { app.log.count { it.startsWith("onRewardScreenFailed") } > before }
            return app.log.last { it.startsWith("onRewardScreenFailed") }.substringAfter(' ')
        }
        // Conditions pile up step by step, and the reason reported shows which check comes first.
        // Offline with no unclaimed rewards gives NO_CONNECTION, and a forced SHOWING_AD while
        // offline gives AD_SHOWING.
        val reasons = mutableListOf(claimFails())
        initialized()
        reasons += claimFails()
        Host.setOnline(false)
        reasons += claimFails()
        TormeraAds.state = TormeraAds.Companion.State.SHOWING_AD
        reasons += claimFails()
        assertEquals(listOf("NOT_INITIALIZED", "NO_UNCLAIMED_REWARDS", "NO_CONNECTION", "AD_SHOWING"), reasons)
    }

    @Test
    fun networkObserverHearsOfChangesAlsoAfterCleanup() {
        initialized()
        Host.setOnline(false)
        app.cleanup()
        Host.setOnline(true)
        // Everything logged around cleanup is cleared, so the final check sees only the new
        // observer's calls.
        app.log.clear()
        TormeraAds.registerNetworkObserver(context, object : io.tormera.sdk.NetworkObserver {
            override fun onNetworkChange(isConnected: Boolean) { app.log.add("again $isConnected") }
        })
        // The device tells a new callback of the current network, then the network goes.
        Host.setOnline(true)
        Host.setOnline(false)
        // Exactly these two entries must appear, in this order. An extra or a missing callback
        // keeps the pump waiting until it times out.
        Host.pump { app.log == listOf("again true", "again false") }
    }
}
