/*
 * Funnels every logging alias into the one abstract write, which an implementer supplies; the d,
 * debug and logRead-style names reach DEBUG through log, i and info use INFO, w uses WARN, and e,
 * err and error use ERROR.
 */
package app.log

import android.util.Log

/**
 * Log sink. Every name its callers use writes through [write] at the priority the name implies.
 */
interface Logger {
    fun write(priority: Int, message: String, error: Throwable?)

    fun log(message: String = "", error: Throwable? = null) = write(Log.DEBUG, message, error)
    fun log(message: () -> String) = log(message())
    fun d(message: String, error: Throwable? = null) = log(message, error)
    fun d(message: () -> String) = log(message())
    /**
     * The tag becomes part of the text: d("Net", "up") writes "Net: up" at DEBUG.
     */
    fun d(tag: String, message: String) = log("$tag: $message")
    fun debug(message: String) = log(message)
    fun debug(message: () -> String) = log(message())
    fun logDebug(message: () -> String) = log(message())
    fun logRead(message: String) = log(message)
    fun logWrite(message: String) = log(message)
    fun logDelete(message: String) = log(message)
    fun logObserve(message: String) = log(message)
    fun i(message: String) = write(Log.INFO, message, null)
    fun i(message: () -> String) = i(message())
    fun info(message: String) = i(message)
    /**
     * A null message falls back to the error's own message, or to an empty string when that is
     * null too.
     */
    fun w(error: Throwable, message: String?) = write(Log.WARN, message ?: error.message.orEmpty(), error)
    fun e(message: String, error: Throwable? = null) = write(Log.ERROR, message, error)
    fun e(message: () -> String) = e(message())
    fun err(message: String) = e(message)
    fun error(message: String) = e(message)
}
