/*
 * Writes messages to Android's log under a fixed tag, appending the error's stack trace on a new
 * line when an error is given.
 */
package app.log

import android.util.Log

// Holds the tag used for logging.
class TaggedLogger
internal constructor(
    private val logTag: String
) : TagProvider {
    override val tag: String get() = logTag

    override fun write(priority: Int, message: String, error: Throwable?) {
        Log.println(priority, logTag, if (error == null) message else message + "\n" + Log.getStackTraceString(error))
    }
}
