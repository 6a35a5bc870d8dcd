/*
 * Coroutine exception handler that sets TormeraAds back to IDLE and clears its core before passing
 * the exception to the wrapped handler, so callbacks only run after the reset.
 */
package io.tormera.sdk

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class ResetStateExceptionHandler(key: CoroutineExceptionHandler.Key,
    val handler: (Throwable) -> Unit): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TormeraAds.state = TormeraAds.Companion.State.IDLE
        TormeraAds.core = null

        handler.invoke(exception)
    }
}
