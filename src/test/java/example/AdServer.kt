package example

import java.io.File
import java.net.ServerSocket
import java.util.Collections

/**
 * Runs the stand-in ad server of stubs/ad-server on a free local port for a test or the example,
 * points the SDK at it through the tormera.server setting, and keeps every request line it prints.
 */
class AdServer(data: File = File("stubs/ad-server/data")) : AutoCloseable {
    val port: Int = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    val lines: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val process = ProcessBuilder("python3", "stubs/ad-server/server.py", port.toString(), data.path)
        .redirectErrorStream(true).start()

    init {
        Thread {
            process.inputStream.bufferedReader().forEachLine { lines.add(it) }
        }.apply { isDaemon = true }.start()
        val deadline = System.currentTimeMillis() + 10_000
        while (lines.none { it.startsWith("ad-server listening") }) {
            check(System.currentTimeMillis() < deadline && process.isAlive) { "ad server did not start: $lines" }
            Thread.sleep(20)
        }
        System.setProperty("tormera.server", url)
    }

    /** The request lines whose method and path start with the given text, e.g. "GET /track/". */
    fun requests(prefix: String): List<String> = synchronized(lines) { lines.filter { it.startsWith(prefix) } }

    override fun close() {
        process.destroy()
        System.clearProperty("tormera.server")
    }
}
