/*
 * Suspend block showing an ad through the shared core, with the listener wrapped so terminal
 * events reset the state.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal class ShowAdLambda(
  private val activity: Activity,
  private val ad: TormeraAd,
  private val listener: ShowListener
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val sl = ShowListenerWrapper(listener)
    TormeraAds.core!!.showAd(activity, ad, sl)
  }
}
