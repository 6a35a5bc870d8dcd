/*
 * Converts a reward-claim failure into a ClaimRewardError, records a claim-reward tracker event
 * tagged ConnectionState.OFFLINE, logs it and then reports it to the listener on the UI scope.
 */
package io.tormera.sdk

import advertising.ConnectionState
import android.content.Context
import app.events.Analytics
import app.events.TrackerRepository
import kotlinx.coroutines.launch

internal class ClaimRewardErrorHandler(private val appContext: Context, private val trackerRepository: TrackerRepository,
    private val listener: ClaimRewardsListener): (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val rewardsError =
            if (throwable is ClaimRewardError) throwable
            else ClaimRewardError(ClaimRewardError.Type.INTERNAL_ERROR)

        val description = rewardsError.type.description(appContext)
        // The event carries the original throwable's message when it has one and falls back to the
        // localized type description otherwise.
        trackerRepository.addTracker(Analytics.Events.factory.create(throwable.message ?: description), ConnectionState.OFFLINE)

        TormeraAds.logger.e("onRewardScreenFailed with error: $description")
        TormeraAds.dispatcherProvider.uiScope.launch {
            listener.onRewardScreenFailed(rewardsError)
        }
    }
}
