/*
 * Failure callback that turns any throwable into a ShowError, records an error tracker with a
 * message, then reports to the listener on the main dispatcher.
 */
package io.tormera.sdk

import android.content.Context
import app.events.Analytics
import app.events.TrackerRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowFailureHandler(
  private val trackerRepository: TrackerRepository,
  private val appContext: Context,
  private val listener: ShowListener
) : (Throwable) -> Unit {
  override fun invoke(throwable: Throwable) {
    // Anything that is not a ShowError, for example an IllegalStateException, is reported as
    // INTERNAL_ERROR.
    val error = throwable.let { it as? ShowError ?: ShowError(ShowError.Type.INTERNAL_ERROR) }
    // The throwable's own message wins; the type description is only the fallback.
    val message = throwable.message ?: error.type.description(appContext)
    trackerRepository.addTracker(Analytics.ErrorMessages.factory.create(message))
    CoroutineScope(TormeraAds.dispatcherProvider.main()).launch {
      listener.onShowFailed(error)
    }
  }
}
