/*
 * Suspend block that loads one ad from the shared core, records a success tracker and hands the ad
 * to the listener; every failure is thrown as LoadError for the surrounding coroutine to handle.
 */
package io.tormera.sdk

import app.events.Analytics
import app.events.TrackerRepository
import kotlinx.coroutines.CoroutineScope

internal class LoadAdLambda(
  private val trackers: TrackerRepository,
  private val listener: LoadListener
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This guard refuses loading while core is absent or initializing, which backs the non-null
    // assertion below.
    if (TormeraAds.core == null || TormeraAds.state == TormeraAds.Companion.State.INITIALIZING) {
      throw LoadError(LoadError.Type.NOT_INITIALIZED)
    }
    val ad = TormeraAds.core!!.loadAd()
    if (ad != null) {
      trackers.attachTracker(Analytics.EventTypes.success, null, ad.objectId, null)
      TormeraAds.logger.d("Load success with: ${ad.objectId}")
      listener.onLoaded(ad)
    } else {
      // A null result from the core means nothing could be served.
      throw LoadError(LoadError.Type.NO_AVAILABLE_AD)
    }
  }
}
