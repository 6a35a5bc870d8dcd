/*
 * Drives AdActivity through whole shows. Each test initializes, loads and shows an ad, starts the
 * activity the SDK requested, and then moves the main looper's clock so the shadow player's video
 * plays. Assertions read the callback strings in app.log, the last shadow player's state, Compose
 * nodes found by label, and the intents the activity sends. The end-of-show callbacks are awaited
 * only after the activity has been finished and destroyed.
 */
package sdk

import android.content.Intent
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import example.Host
import io.tormera.sdk.R
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.open.ads.AdActivity
import io.tormera.sdk.open.ads.OpenUrlAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/** AdActivity as TormeraAds.show starts it, with the video run by the shadow player. */
class AdScreenTest : SdkTest() {
    /**
     * The order matters: show needs an initialized SDK and a loaded ad. startRequested waits until
     * the SDK has asked for AdActivity before building it.
     */
    private fun showing(): ActivityController<AdActivity> {
        initialized()
        loaded()
        app.show()
        return Host.startRequested(AdActivity::class.java)
    }

    private fun ActivityController<AdActivity>.finishAndDestroy(): ActivityController<AdActivity> {
        // The activity must already be finishing on its own. Pause, stop and destroy then take it
        // through the rest of its lifecycle.
        assertTrue(get().isFinishing)
        return pause().stop().destroy()
    }

    /**
     * Network-change callbacks are left out, so the comparison depends only on the show's own
     * sequence.
     */
    private fun callbacks() = app.log.filter { !it.startsWith("onNetworkChange") }

    /**
     * Each call takes one intent off the shadow queue. If that intent is not ACTION_VIEW, it is
     * still consumed and null is returned, so null means no view intent since the last check.
     */
    private fun appSheet(): String? = shadowOf(context).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun aShowReportsItsPlaybackAndEndsInTheReward() {
        val ad = showing()
        // Eight seconds pass in total on the main looper's clock. In this setup that is enough for
        // the playback events through the third quartile and for the close control to appear.
        Host.advance(2_500)
        Host.advance(5_500)
        assertTrue(Host.tap(ad.get(), "close"))
        ad.finishAndDestroy()
        Host.pump { "onShowCompleted" in app.log }
        // The expected order is the impression first, then start and the three quartile events,
        // then the reward and the completion.
        assertEquals(
            listOf("onInitialized", "onLoaded", "onShowImpression") +
                listOf("start", "first_quartile", "midpoint", "third_quartile").map { "onShowPlaybackEvent $it" } +
                listOf("onUserClaimedReward", "onShowCompleted"),
            callbacks(),
        )
        assertEquals(TormeraAds.Companion.State.IDLE, TormeraAds.state)
    }

    @Test
    fun backAsksBeforeTheRewardIsLostAndClosingReportsASkip() {
        // Lowers the skip delay in the served manifest from 5 to 1, so skipping becomes available
        // soon after the video starts.
        serveManifest { it.replace("\"skip_delay\": 5", "\"skip_delay\": 1") }
        val ad = showing()
        Host.advance(200)
        Host.pump { ad.get().viewModel.isSkipAvailable }
        // The first back press does not close the screen. It shows the lose-reward prompt and
        // pauses the player.
        ad.get().onBackPressedDispatcher.onBackPressed()
        Host.advance(200)
        assertTrue(Host.hasLabel(ad.get(), context.getString(R.string.lose_reward)))
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)

        // Continue watching hides the prompt and starts the player again.
        assertTrue(Host.tap(ad.get(), context.getString(R.string.continue_watching)))
        Host.advance(200)
        assertFalse(Host.hasLabel(ad.get(), context.getString(R.string.lose_reward)))
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)

        ad.get().onBackPressedDispatcher.onBackPressed()
        Host.advance(200)
        // A second back press brings the prompt back. Closing from it finishes the activity and
        // ends in onShowSkipped, with no onShowCompleted.
        assertTrue(Host.tap(ad.get(), context.getString(R.string.close_and_lose_reward)))
        ad.finishAndDestroy()
        Host.pump { "onShowSkipped" in app.log }
        assertFalse("onShowCompleted" in app.log)
        assertEquals(TormeraAds.Companion.State.IDLE, TormeraAds.state)
    }

    @Test
    fun infoShowsThePrivacyTextWhoseLinkOpensTheBrowser() {
        val ad = showing()
        // Two hundred milliseconds let the video start before the first clickable node is tapped.
        Host.advance(200)
        // A tap anywhere shows the controls.
        Host.nodes(ad.get()).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Host.advance(200)
        assertTrue(Host.tap(ad.get(), "info"))
        Host.advance(500)
        // The three resources are joined with single spaces, and hasLabel must match this whole
        // text in one node.
        val text = listOf(R.string.privacy_first, R.string.privacy_policy, R.string.privacy_last).joinToString(" ") { context.getString(it) }
        assertTrue(Host.hasLabel(ad.get(), text))
        // While the info text is up, the player stays paused.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.last().state)
        // The dialog hands its link to OpenUrlAction; the shadow host does not run the dialog's
        // slide-in, so the text cannot be touched where a finger would.
        OpenUrlAction(ad.get())(context.getString(R.string.privacy_policy_link))
        // OpenUrlAction sends an ACTION_VIEW intent whose data is the link itself.
        val browser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to context.getString(R.string.privacy_policy_link), browser.action to browser.dataString)
    }

    @Test
    fun installAndRewardButtonsOpenTheAppSheetOnline() {
        val ad = showing()
        Host.advance(500)
        // Install sends an ACTION_VIEW intent for the store's details page of the ad's app.
        assertTrue(Host.tap(ad.get(), context.getString(R.string.install)))
        assertEquals("market://details?id=com.example.game", appSheet())
        // While the sheet is open the install row is disabled, so a touch at its start, beside the
        // button, does nothing.
        Host.advance(200)
        val label = context.getString(R.string.install)
        // The row is taken as two parents above the node holding the install text. The point
        // touched is 2 pixels in from the row's left edge, at its vertical centre.
        val row = Host.nodes(ad.get()).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }.parent!!.parent!!
        val at = row.boundsInWindow.let { it.left + 2 to it.center.y }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point go through the view tree rather than through
            // semantics, as a real touch would.
            ad.get().window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.first, at.second, 0))
        }
        Host.advance(200)
        // That touch sent no view intent.
        assertEquals(null, appSheet())
        // Two more seconds later, the get button opens the same store page, and the activity stays
        // open.
        Host.advance(2_000)
        assertTrue(Host.tap(ad.get(), context.getString(R.string.get)))
        assertEquals("market://details?id=com.example.game", appSheet())
        assertFalse(ad.get().isFinishing)
    }

    @Test
    fun theRewardButtonClosesTheScreenOffline() {
        // The network goes off after initialize but before load, so the whole show runs offline.
        initialized()
        Host.setOnline(false)
        loaded()
        app.show()
        val ad = Host.startRequested(AdActivity::class.java)
        Host.advance(2_500)
        // Offline, the install row is absent and the reward button carries the offline label.
        // Tapping it sends no store intent and finishes the screen.
        assertFalse(Host.hasLabel(ad.get(), context.getString(R.string.install)))
        assertTrue(Host.tap(ad.get(), context.getString(R.string.claim_reward_online)))
        assertEquals(null, appSheet())
        ad.finishAndDestroy()
        Host.pump { "onShowCompleted" in app.log }
    }
}
