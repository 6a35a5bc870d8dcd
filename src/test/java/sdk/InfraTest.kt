/*
 * Checks the work that runs after initialize: manifest download and storage, asset files under
 * filesDir, tracker requests, batched analytics, request connectivity checks and state-change
 * analytics. Repositories are read from TormeraAds's container with runBlocking, and the server's
 * request log shows what was sent. Most checks pump until the expected effect shows up, since the
 * work runs in the background.
 */
package sdk

import advertising.Advertising
import advertising.EventType
import ads.manifest.ManifestException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.events.Analytics
import app.log.TaggedLogger
import example.Host
import fetch.NetworkConnectivityInterceptor
import fetch.OkHttpRequestExecutor
import fetch.RequestBuilder
import io.tormera.sdk.TormeraAds
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.File

/** Manifest sync, downloads, trackers, analytics and the monitors, as InitializeCoroutine wires them. */
class InfraTest : SdkTest() {
    /**
     * This is a getter, so each use asks TormeraAds again. After Host.newProcess, that gives the
     * container of the new process.
     */
    private val container get() = TormeraAds.getContainer(context)
    private fun ads() = runBlocking { container.adRepository.getAds() }
    private fun analytics() = runBlocking { container.trackerRepository.getTrackers() }
    private val cache get() = File(context.filesDir, "tormera")

    @Test
    fun initializeStoresTheManifestsAdsWithTheirVideosAndIcons() {
        initialized()
        assertEquals(listOf("onInitialized"), app.log)
        // A first initialize sends exactly one manifest request, with impressions_count=0.
        assertTrue(server.requests("GET /api/v1/manifest/?impressions_count=0&platform=android").size == 1)
        val ads = ads().sortedBy { it.id }
        assertEquals(listOf("ad-1", "ad-2"), ads.map { it.id })
        for (ad in ads) {
            val path = (ad.asset as Advertising.Asset.Ready).assetPath
            // The stub video is picked by the last character of the ad id, so ad-1 uses
            // video1.mp4. Each stored copy must have the full size.
            assertEquals(File("stubs/ad-server/data/assets/video${ad.id.last()}.mp4").readBytes().size, File(cache, path).readBytes().size)
        }
        // The test waits for icon2 and then expects icon1 to be present already.
        Host.pump { File(cache, "http:__127.0.0.1:${server.port}_assets_icon2.png").exists() }
        assertTrue(File(cache, "http:__127.0.0.1:${server.port}_assets_icon1.png").exists())
    }

    @Test
    fun storedAdEventsReachTheirTrackersWithMacrosFilledAndAreDeleted() {
        initialized()
        val ad = ads().first { it.id == "ad-1" }
        // The request log shows the macros filled from the ad id and the object id passed here,
        // with gaid empty. The stored event must then be deleted.
        container.sessionRepository.trackEvent(EventType.IMPRESSION, ad, "object-7")
        Host.pump { server.requests("GET /track/impression?ad=ad-1&click=object-7&gaid= 200").isNotEmpty() }
        Host.pump { runBlocking { container.sessionRepository.getEvents() }.isEmpty() }
    }

    @Test
    fun analyticsAreUploadedInOneBatchOnceTheLimitIsReached() {
        initialized()
        Host.pump { analytics().any { it.name == "initialize_success" } }
        Host.advance(500)
        // Tops the stored analytics up to 19, whatever initialize already added. At 19 nothing is
        // posted, and the 20th brings a single POST.
        repeat(19 - analytics().size) { container.trackerRepository.addTracker(Analytics("filler")) }
        Host.pump { analytics().size == 19 }
        Host.advance(500)
        assertEquals(listOf<String>(), server.requests("POST /api/v1/analytics/"))
        container.trackerRepository.addTracker(Analytics("last"))
        Host.pump { server.requests("POST /api/v1/analytics/ 200").isNotEmpty() }
        val batch = server.requests("POST /api/v1/analytics/ 200").single()
        // Counting the event_type keys counts the events in the batch body, which must be all 20.
        assertEquals(20, Regex("\"event_type\"").findAll(batch).count())
        Host.pump { analytics().isEmpty() }
    }

    @Test
    fun aFailedManifestFetchFallsBackToTheStoredOne() {
        initialized()
        // With the server closed and a new process, initialize still succeeds from the stored
        // manifest and keeps both ads.
        server.close()
        Host.newProcess()
        app.log.clear()
        initialized()
        assertEquals(listOf("onInitialized"), app.log)
        assertEquals(listOf("ad-1", "ad-2"), ads().map { it.id }.sorted())
    }

    @Test
    fun requestsFailAtOnceOffline() {
        // The client and its interceptor share the SDK's monitor. Offline, the call throws
        // ClientException, and the server log shows no GET at all.
        val monitor = TormeraAds.getNetworkMonitor(context)
        val client = OkHttpRequestExecutor(monitor, TaggedLogger("test"), OkHttpClient.Builder().addInterceptor(NetworkConnectivityInterceptor(monitor)).build())
        Host.setOnline(false)
        try {
            runBlocking { client.fetchText(RequestBuilder(server.url + "/assets/icon1.png").toRequest()) }
            fail("fetched offline")
        } catch (e: ManifestException.ClientException) {
            assertEquals("No internet connection", e.message)
        }
        assertEquals(listOf<String>(), server.requests("GET"))
    }

    @Test
    fun networkAndAppStateChangesAreRecordedOnTransitionsOnly() {
        initialized()
        // Each network state is set twice, yet only the two transitions are recorded:
        // no_connection, then wifi.
        Host.setOnline(false)
        Host.setOnline(false)
        Host.setOnline(true)
        Host.setOnline(true)
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Start, stop and start leave only two app_state_changed entries, background then
        // foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        Host.pump { analytics().count { it.name == "app_state_changed" } == 2 }
        Host.advance(200)
        // The state is taken from each payload's state field with a regex.
        val changes = analytics().filter { it.name.endsWith("_changed") }.map { it.name to Regex("\"state\":\"(\\w+)\"").find(it.payload)!!.groupValues[1] }
        assertEquals(
            listOf("network_state_changed" to "no_connection", "network_state_changed" to "wifi", "app_state_changed" to "background", "app_state_changed" to "foreground"),
            changes,
        )
    }

    @Test
    fun adsGoneFromANewManifestAreDeletedWithTheirVideos() {
        // Editing the manifest file under cacheDir changes what the next fetch returns.
        serveManifest { it }
        initialized()
        val video2 = File(cache, (ads().first { it.id == "ad-2" }.asset as Advertising.Asset.Ready).assetPath)
        assertTrue(video2.exists())
        val manifest = File(context.cacheDir, "ad-server/manifest.json")
        // The regex removes the ad-2 object, from the comma before it through the brace after
        // "campaign-2", leaving only ad-1.
        manifest.writeText(manifest.readText().replace(Regex(",\\s*\\{\\s*\"id\": \"ad-2\"[\\s\\S]*\"campaign-2\"\\s*\\}"), ""))
        Host.setOnline(false)
        // The test toggles the network, then waits until only ad-1 is stored and the folder that
        // held ad-2's video is gone.
        Host.setOnline(true)
        Host.pump { ads().map { it.id } == listOf("ad-1") }
        Host.pump { !video2.parentFile!!.exists() }
    }
}
