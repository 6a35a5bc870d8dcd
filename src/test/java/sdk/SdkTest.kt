package sdk

import example.AdServer
import example.ExampleHostActivity
import example.Host
import org.junit.After
import java.io.File
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * Each test: a new SDK process on a device whose videos last 2 s, the stand-in ad server, and the
 * example host app, whose log holds every listener callback in order.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    lateinit var server: AdServer
    lateinit var players: MutableList<ShadowMediaPlayer>
    val context get() = RuntimeEnvironment.getApplication()
    val app: ExampleHostActivity by lazy { Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get() }

    @Before
    fun startHost() {
        Host.newProcess()
        players = Host.device()
        server = AdServer()
    }

    @After
    fun stopHost() {
        Host.newProcess()
        server.close()
    }

    /** Serves a copy of the stand-in's data whose manifest is changed by edit. */
    fun serveManifest(edit: (String) -> String) {
        val data = File(context.cacheDir, "ad-server").also { File("stubs/ad-server/data").copyRecursively(it, overwrite = true) }
        File(data, "manifest.json").apply { writeText(edit(readText())) }
        server.close()
        server = AdServer(data)
    }

    fun initialized() {
        app.initialize()
        Host.pump { app.log.any { it.startsWith("onInitializ") } }
    }

    fun loaded() {
        val before = app.log.count { it == "onLoaded" }
        app.load()
        Host.pump { app.log.count { it == "onLoaded" } > before || app.log.lastOrNull()?.startsWith("onLoadFailed") == true }
    }
}
