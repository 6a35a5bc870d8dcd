/*
 * Coroutine exception handler that first resets the shared SDK state to IDLE, then passes the
 * exception to the supplied callback.
 */
package io.tormera.sdk

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(
  key: CoroutineExceptionHandler.Key,
  private val handler: (throwable: Throwable) -> Unit
): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // Resetting before the callback means a throwing callback still leaves the SDK idle.
    TormeraAds.state = TormeraAds.Companion.State.IDLE
    handler(exception)
  }
}
