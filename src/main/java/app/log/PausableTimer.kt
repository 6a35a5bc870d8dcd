/*
 * Runs a callback once after a total running time, counting only the periods between start and
 * stop. start waits out the remaining time on the IO dispatcher. It then switches to the main
 * dispatcher to clear the job, mark the time as used up and call onTimeout. stop cancels the wait
 * and banks the time run so far.
 */
package app.log

import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PausableTimer
internal constructor(
    private val timeoutMillis: Long,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val onTimeout: suspend () -> Unit
) {
    private var elapsedMillis: Long = 0
    private var startTime: Long = 0
    private var job: Job? = null

    public fun start() {
        if (job != null) return // already active
        // Once the timeout has fired, elapsedMillis equals timeoutMillis, so the timer never
        // restarts.
        if (elapsedMillis >= timeoutMillis) return // can't start: already elapsed

        startTime = Date().time
        job = CoroutineScope(ioDispatcher).launch {
            delay(timeoutMillis - elapsedMillis)
            withContext(mainDispatcher) {
                job = null
                elapsedMillis = timeoutMillis
                onTimeout()
            }
        }
    }

    public fun stop() {
        if (job == null) { return }

        job!!.cancel()
        job = null

        val elapsedNow = Date().time
        // For example, with a 5000 ms timeout and 2000 ms run before stop, the next start waits
        // 3000 ms.
        elapsedMillis += elapsedNow - startTime
    }
}
