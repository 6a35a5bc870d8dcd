/*
 * Handles initialization failures: it wraps foreign exceptions as InitError INTERNAL_ERROR,
 * records an initialize_failed tracker event with the reason, and notifies the listener on the UI
 * scope.
 */
package io.tormera.sdk

import android.content.Context
import app.events.Analytics
import app.events.TrackerRepository
import kotlinx.coroutines.launch

internal class InitErrorHandler(private val trackerRepository: TrackerRepository,
    private val appContext: Context,
    private val listener: InitializationListener): (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val initError =
            if (throwable is InitError) throwable
            else InitError(InitError.Type.INTERNAL_ERROR)

        // The raw exception message wins over the localized type description, so a non-InitError
        // still reports its own text.
        val description = throwable.message ?: initError.type.description(appContext)
        trackerRepository.addTracker(Analytics("initialize_failed", hashMapOf("reason" to description)))

        TormeraAds.dispatcherProvider.uiScope.launch {
            listener.onInitializationFailed(initError)
        }
    }
}
