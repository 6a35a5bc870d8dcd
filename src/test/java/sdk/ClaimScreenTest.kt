/*
 * Builds unclaimed rewards by completing shows while the device is offline. It then opens
 * ClaimRewardActivity through app.claim and drives it by its labels. Store visits are imitated by
 * stopping and restarting the activity while the main looper's clock advances. The claimed and
 * unclaimed counts from checkRewards show what each claim stored.
 */
package sdk

import android.content.Intent
import example.Host
import io.tormera.sdk.R
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.open.ads.AdActivity
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** ClaimRewardActivity as TormeraAds.claimRewards starts it, after shows completed offline. */
class ClaimScreenTest : SdkTest() {
    /**
     * Each round loads, shows and taps the offline reward label. It then waits until the
     * completion count equals the round number plus one, so rounds cannot overlap. Back online,
     * the helper pumps until checkRewards lists exactly count unclaimed rewards.
     */
    private fun offlineShows(count: Int) {
        initialized()
        Host.setOnline(false)
        repeat(count) { done ->
            loaded()
            app.show()
            val ad = Host.startRequested(AdActivity::class.java)
            Host.advance(2_500)
            assertTrue(Host.tap(ad.get(), context.getString(R.string.claim_reward_online)))
            ad.pause().stop().destroy()
            Host.pump { app.log.count { it == "onShowCompleted" } == done + 1 }
        }
        Host.setOnline(true)
        Host.pump { TormeraAds.checkRewards()?.unclaimed?.size == count }
    }

    private fun claimScreen(): ActivityController<ClaimRewardActivity> {
        app.claim()
        // Half a second of clock passes before tests look for labels.
        return Host.startRequested(ClaimRewardActivity::class.java).also { Host.advance(500) }
    }

    /** The store the app sheet opened comes to the front, and the user comes back. */
    private fun ActivityController<ClaimRewardActivity>.visitStore() {
        // The screen is paused and stopped as when another app comes to the front. It returns
        // after 1.6 seconds of clock.
        pause().stop()
        Host.advance(1_600)
        start().resume()
        Host.advance(500)
    }

    private fun ActivityController<ClaimRewardActivity>.closed() {
        // Half a second after the last action, the screen must have finished itself. Destroying it
        // then leads to onRewardScreenClosed.
        Host.advance(500)
        assertTrue(get().isFinishing)
        pause().stop().destroy()
        Host.pump { "onRewardScreenClosed" in app.log }
    }

    @Test
    fun theClaimOpensTheAppSheetAndClaimsTheReward() {
        offlineShows(1)
        val screen = claimScreen()
        assertTrue(Host.hasLabel(screen.get(), context.getString(R.string.welcome_back_online)))
        // The claim button uses the plural text for one reward. Its tap both opens the store page
        // and claims the reward.
        assertTrue(Host.tap(screen.get(), context.resources.getQuantityString(R.plurals.claim_rewards, 1)))
        Host.pump { "onUserClaimedReward" in app.log }
        val sheet = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.example.game", sheet.action to sheet.dataString)
        Host.advance(500)
        screen.closed()
        // dropWhile skips everything before the screen was shown, and network callbacks are
        // filtered out. That leaves exactly the four screen callbacks, in order.
        assertEquals(
            listOf("onRewardScreenShown", "onStoreClick", "onUserClaimedReward", "onRewardScreenClosed"),
            app.log.dropWhile { it != "onRewardScreenShown" }.filter { !it.startsWith("onNetworkChange") },
        )
        assertEquals(1 to 0, TormeraAds.checkRewards()!!.let { it.claimed.size to it.unclaimed.size })
        assertEquals(TormeraAds.Companion.State.IDLE, TormeraAds.state)
    }

    @Test
    fun offlineTheScreenSaysTheRewardIsUnavailableAndOkClosesIt() {
        offlineShows(1)
        val screen = claimScreen()
        // The network drops while the screen is open, so it shows the unavailable title. OK closes
        // it without claiming, leaving 0 claimed and 1 unclaimed.
        Host.setOnline(false)
        Host.advance(500)
        assertTrue(Host.hasLabel(screen.get(), context.getString(R.string.claim_reward_unavailable_title)))
        assertTrue(Host.tap(screen.get(), context.getString(R.string.ok)))
        screen.closed()
        assertTrue("onUserClaimedReward" !in app.log.dropWhile { it != "onRewardScreenShown" })
        assertEquals(0 to 1, TormeraAds.checkRewards()!!.let { it.claimed.size to it.unclaimed.size })
    }

    @Test
    fun afterOneClaimTheScreenMovesToTheNextReward() {
        offlineShows(2)
        val screen = claimScreen()
        // With two rewards, the count 2 is shown and the button uses the plural for 2. After one
        // claim and a store visit, it uses the plural for 1.
        assertTrue(Host.hasLabel(screen.get(), "2"))
        assertTrue(Host.tap(screen.get(), context.resources.getQuantityString(R.plurals.claim_rewards, 2)))
        Host.pump { app.log.count { it == "onUserClaimedReward" } == 1 }
        screen.visitStore()
        assertTrue(Host.tap(screen.get(), context.resources.getQuantityString(R.plurals.claim_rewards, 1)))
        Host.pump { app.log.count { it == "onUserClaimedReward" } == 2 }
        Host.advance(500)
        screen.closed()
        assertEquals(2 to 0, TormeraAds.checkRewards()!!.let { it.claimed.size to it.unclaimed.size })
    }

    @Test
    fun theAutomaticAppSheetCountsItsDelayOnlyWhileTheClaimedScreenIsInFront() {
        // Edits the served manifest text to enable the automatic app sheet and cut its delay from
        // 3 to 2 seconds. The replace only changes anything if this text matches exactly.
        serveManifest {
            it.replace("\"claim_reward_automatic_appsheet_enabled\": false, \"claim_reward_automatic_appsheet_delay\": 3",
                "\"claim_reward_automatic_appsheet_enabled\": true, \"claim_reward_automatic_appsheet_delay\": 2")
        }
        offlineShows(1)
        val screen = claimScreen()
        assertTrue(Host.hasLabel(screen.get(), context.getString(R.string.welcome_back_online)))
        // The screen stays stopped for 2.5 seconds of real time, longer than the delay, yet no
        // store click is logged.
        screen.pause().stop()
        Thread.sleep(2_500)
        Host.advance(200)
        assertTrue("onStoreClick" !in app.log)
        val back = System.currentTimeMillis()
        screen.start().resume()
        Host.pump { "onUserClaimedReward" in app.log }
        // After resuming, the claim takes at least a second of real time, so the delay is not
        // finished at once on return.
        assertTrue(System.currentTimeMillis() - back >= 1_000)
        assertEquals("market://details?id=com.example.game", shadowOf(context).nextStartedActivity.dataString)
        Host.advance(500)
        screen.closed()
    }
}
