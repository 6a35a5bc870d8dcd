/*
 * Tests the SDK's building blocks one at a time under Robolectric: linked resources, ISO date
 * text, request building, the pausable timer and the network monitor. Each test builds its own
 * objects from the application context, so no test relies on another's state.
 */
package foundation

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.log.PausableTimer
import app.log.TaggedLogger
import app.log.formatIso
import app.log.parseIso
import breath.NetworkMonitor
import com.airbnb.lottie.LottieCompositionFactory
import fetch.HttpRequest
import fetch.RequestBuilder
import io.tormera.sdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * If the build did not link one of these resources, its lookup throws or returns null, and
     * this test fails.
     */
    @Test fun resourcesFromResFolderAreLinked() {
        assertEquals("phone", context.getString(R.string.device_type))
        assertNotNull(LottieCompositionFactory.fromRawResSync(context, R.raw.confetti).value)
        assertEquals("Claim rewards", context.resources.getQuantityString(R.plurals.claim_rewards, 2))
    }

    @Test fun isoDatesAreUtcWithoutMillisAndRoundTrip() {
        // The 123 milliseconds are dropped when formatting. Parsing the text back therefore gives
        // the whole second, 1_700_000_000_000.
        val date = Date(1_700_000_000_123)
        assertEquals("2023-11-14T22:13:20Z", date.formatIso())
        assertEquals(1_700_000_000_000, date.formatIso().parseIso().time)
    }

    @Test fun requestBuilderMergesQueryAndPostsOnlyWithBody() {
        // The x in parameters replaces the x in the URL's query and moves to the end, while y
        // keeps its place. With no body, the builder makes a GET.
        val get = RequestBuilder("http://h/a?x=1&y=2", parameters = mapOf("x" to "3")).toRequest()
        assertTrue(get is HttpRequest.GetRequest)
        assertEquals("http://h/a?y=2&x=3", get.url.toString())
        val post = RequestBuilder("http://h/b", body = listOf(1)).toRequest()
        assertEquals("[1]", (post as HttpRequest.PostRequest).bodyJson)
    }

    @Test fun pausableTimerStoppedBeforeItsCoroutineRanStillRunsToItsTimeout() {
        val queued = LinkedBlockingQueue<Runnable>()
        var fired = false
        // The last dispatcher only queues its tasks, so start, stop and start all happen before
        // any of its work runs. The loop below then runs the queue by hand.
        val timer = PausableTimer(100, Dispatchers.Unconfined, Executor { queued.add(it) }.asCoroutineDispatcher()) { fired = true }
        timer.start()
        timer.stop()
        timer.start()
        val end = System.currentTimeMillis() + 5_000
        // Each poll waits up to 50 ms for a task and runs it on this thread. After five seconds
        // the loop gives up, so a timer that never fires fails the assertion instead of hanging.
        while (!fired && System.currentTimeMillis() < end) queued.poll(50, TimeUnit.MILLISECONDS)?.run()
        assertTrue(fired)
    }

    @Test fun networkMonitorRegistersAgainAfterStop() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // With the unconfined dispatcher, the state check right after start needs no pumping.
        val monitor = NetworkMonitor(TaggedLogger("test"), Dispatchers.Unconfined).apply {
            configure(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build())
            connectivityManager = manager
            start()
        }
        assertTrue(monitor.state.connected)
        // The shadow manager's callback list shows registration directly: one after start, none
        // after unregisterCallback, one again after registerCallback.
        assertEquals(1, shadowOf(manager).networkCallbacks.size)
        monitor.unregisterCallback()
        assertEquals(0, shadowOf(manager).networkCallbacks.size)
        monitor.registerCallback()
        assertEquals(1, shadowOf(manager).networkCallbacks.size)
    }
}
