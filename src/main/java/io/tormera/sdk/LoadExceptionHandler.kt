/*
 * Coroutine exception handler for loading that maps uncaught exceptions to LoadError, records a
 * load_failed event and calls onLoadFailed.
 */
package io.tormera.sdk

import android.content.Context
import app.events.Analytics
import app.events.TrackerRepository
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class LoadExceptionHandler(key: CoroutineExceptionHandler.Key,
    private val trackerRepository: TrackerRepository,
    private val appContext: Context,
    private val listener: LoadListener):
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val loadError =
            if (exception is LoadError) exception
            else LoadError(LoadError.Type.INTERNAL_ERROR)

        // The reason prefers the exception's own message, so a non-LoadError reaches the listener
        // as INTERNAL_ERROR while the tracker still gets its real text.
        val description = exception.message ?: loadError.type.description(appContext)
        trackerRepository.addTracker(Analytics("load_failed", hashMapOf("reason" to description)))

        // Called directly on the thread handling the exception, not posted to the UI scope.
        listener.onLoadFailed(loadError)
    }
}
