package example

import io.tormera.sdk.open.ads.AdActivity
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The example: starts the stand-in ad server and runs [ExampleHostActivity] under Robolectric
 * against it, from initialize to cleanup. Run it with `mvn -B test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() = AdServer().use { server ->
        Host.device(durationMs = 2_000)
        val app = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()

        app.initialize()
        Host.pump { "onInitialized" in app.log || "onInitializationFailed" in app.log.joinToString() }
        app.load()
        Host.pump { app.loaded != null || app.log.any { it.startsWith("onLoadFailed") } }

        // An online show, played to its end, then closed from the reward screen.
        app.show()
        val ad = Host.startRequested(AdActivity::class.java)
        Host.advance(200)
        Host.advance(2_500)
        Host.advance(5_500)
        Host.tap(ad.get(), "close")
        ad.pause().stop().destroy()
        Host.pump { "onShowCompleted" in app.log }

        // An offline show leaves its reward unclaimed; back online, the claim screen claims it.
        Host.setOnline(false)
        app.load()
        Host.pump { app.log.count { it == "onLoaded" } == 2 }
        app.show()
        val offline = Host.startRequested(AdActivity::class.java)
        Host.advance(2_500)
        Host.tap(offline.get(), "Get the app to claim your reward")
        offline.pause().stop().destroy()
        Host.pump { app.log.count { it == "onShowCompleted" } == 2 }
        Host.setOnline(true)
        Host.pump { app.check()?.unclaimed?.size == 1 }
        app.claim()
        val claim = Host.startRequested(ClaimRewardActivity::class.java)
        Host.advance(500)
        Host.tap(claim.get(), "Claim reward")
        Host.pump { "onUserClaimedReward" in app.log.drop(app.log.indexOf("onRewardScreenShown")) }
        Host.advance(500)
        claim.pause().stop().destroy()
        Host.pump { "onRewardScreenClosed" in app.log }
        app.check()
        app.cleanup()
        server.lines.forEach { println("example: server: ${it.take(120)}") }
    }
}
