package example

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.Choreographer
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import kotlin.coroutines.ContinuationInterceptor
import io.tormera.sdk.TormeraAds
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

/**
 * What the Android host does for the example and the tests under Robolectric: runs the main
 * looper while background work goes on, starts the activities the SDK asks for, plays videos of a
 * fixed length, and taps Compose nodes by their text or content description.
 */
object Host {
    /**
     * Forgets the SDK's process-wide state, as a new process would: each test gets a new app, so the
     * database, stores and monitors built for the last one must not be reused.
     */
    fun newProcess() {
        TormeraAds.cleanup()
        for (name in listOf("container", "storage", "networkMonitor", "dependencies", "networkObserverHandle")) {
            TormeraAds::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // The host clears the main looper between tests; a frame or dispatch that Compose's main
        // dispatcher and the choreographer, which outlive the test, had posted then never comes,
        // and they would wait for it forever.
        Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }
            .setBoolean(Choreographer.getInstance(), false)
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val dispatcher = context[ContinuationInterceptor] as AndroidUiDispatcher
            for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
                AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most timeoutMs of real time. */
    fun pump(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lets time pass on the main looper's clock, in small steps so frames and delays run; coroutine
     * delays off the main looper wait in real time, so each step also sleeps a little.
     */
    fun advance(ms: Long, stepMs: Long = 50) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(minOf(stepMs, left), TimeUnit.MILLISECONDS)
            Thread.sleep(40)
            left -= stepMs
        }
    }

    /**
     * Sets up the device: its Android ID, and videos that each last durationMs; the players the SDK
     * creates are collected.
     */
    fun device(durationMs: Int = 2_000): MutableList<ShadowMediaPlayer> {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Frames come only as the clock advances, so an endless animation, such as a spinner,
        // cannot keep the main looper busy at one instant.
        ShadowChoreographer.setPaused(true)
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(durationMs, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        return players
    }

    /**
     * Turns the device's network on or off: the active network changes and each network callback
     * the SDK registered hears of it.
     */
    fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val shadow = shadowOf(manager)
        val network = ShadowNetwork.newInstance(1)
        if (online) {
            shadow.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
            )
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadow.setNetworkCapabilities(manager.activeNetwork, capabilities)
            shadow.networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        } else {
            shadow.setActiveNetworkInfo(null)
            shadow.networkCallbacks.forEach { it.onLost(network) }
        }
        // The SDK handles each callback in a coroutine of its own; let it run before the next one.
        Thread.sleep(100)
        pump { true }
    }

    /** Starts the activity the SDK last asked the host to start. */
    fun <T : Activity> startRequested(type: Class<T>): ActivityController<T> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        pump { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.name}, got $intent" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun nodes(activity: Activity): List<SemanticsNode> {
        val root = composeRoot(activity.window.decorView) ?: return emptyList()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all.add(node); node.children.forEach(::walk) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return all
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    fun hasLabel(activity: Activity, label: String) = find(activity, label) != null

    private fun find(activity: Activity, label: String) = nodes(activity).firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true
    }

    /** Taps the clickable node that holds the label; false when there is none. */
    fun tap(activity: Activity, label: String): Boolean {
        var node = find(activity, label)
        while (node != null) {
            val click = node.config.getOrNull(SemanticsActions.OnClick)
            if (click != null) {
                click.action?.invoke()
                shadowOf(Looper.getMainLooper()).idle()
                return true
            }
            node = node.parent
        }
        return false
    }
}
