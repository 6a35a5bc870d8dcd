/*
 * Coordinates the ad flow: syncing remote state, handing out ad handles, showing a picked ad and
 * reporting rewards. Most collaborators are lateinit fields, and they must be assigned before
 * these methods run. loadAd saves a handle in the session store. showAd later validates a picked
 * ad carrying that handle's id, records the impression and launches the ad activity, which is
 * linked through a registry.
 */
package app.ads2

import android.app.Activity
import android.content.Intent
import advertising.EventType
import advertising.LoadableAd
import advertising.ShowableAd
import app.ads.simpleNameOf
import app.ads.selection.AdSelector
import app.ads3.AdCache
import app.communication.AdActivityCommunication
import app.communication.AdActivityCommunicationRegistry
import device.identity.ConfigProvider
import app.download.DownloadStore
import app.events.Analytics
import app.image.ImageSource
import app.image.ImageCache
import app.log.Logger
import app.log.TaggedLogger
import app.storage.FileStorage
import app.buttons.OrientationActivity.Companion.putOrientationExtra
import ad.overlay.AdContext
import ads.setup.AnalyticsSyncController
import ads.setup.AsyncFetchSynchronizer
import ads.setup.StateCallbacks
import breath.BreathMonitor
import breath.NetworkMonitor
import breath.NetworkType
import io.tormera.sdk.TormeraAd
import io.tormera.sdk.TormeraReward
import io.tormera.sdk.TormeraRewards
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListener
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.Dispatchers
import java.util.UUID

internal class AdManager(
    private val networkMonitor: NetworkMonitor,
    private val repository: SdkComponents,
    private val logger: Logger
) {

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var assetLoader: AdCache
    internal lateinit var adPicker: AdSelector
    internal lateinit var imageCache: ImageCache
    internal lateinit var imageLoader: ImageSource
    internal lateinit var downloadStore: DownloadStore
    internal lateinit var fileStorage: FileStorage
    internal lateinit var appStateMonitor: AppStateMonitor
    internal lateinit var breathMonitor: BreathMonitor
    internal lateinit var configProvider: ConfigProvider
    internal lateinit var synchronizer: StateCallbacks
    internal lateinit var controller: AdComponents
    internal lateinit var rewardsManager: RewardsManager
    internal lateinit var analyticsSynchronizer: AnalyticsSyncController
    internal lateinit var manifestSynchronizer: AsyncFetchSynchronizer

    /**
     * Runs the syncs in a fixed order: the manifest fetch for cellular, then the rewards start and
     * sync, then the analytics and state callbacks. A failure at any step skips the steps after
     * it.
     */
    suspend fun syncAll() {
        logger.d("syncAll")
        try {
            manifestSynchronizer.asyncFetch(NetworkType.CELLULAR)
            RewardsSyncJob(rewardsManager).run()
            analyticsSynchronizer.onShow()
            synchronizer.onShow()
        } catch (e: Exception) {
            logger.e("syncAll - $e")
            // Even when a step fails, analytics onShow still runs before the exception is rethrown
            // to the caller.
            analyticsSynchronizer.onShow()
            throw e
        }
    }

    suspend fun loadAd(): TormeraAd? {
        logger.d("loadAd")
        // A handle is issued only if the picker reports an ad. Its objectId is a fresh random UUID
        // and is not tied to any particular ad.
        return if (adPicker.hasAvailableAd()) {
            LoadableAd(UUID.randomUUID().toString())
                .also(controller.adSession::save)
        } else {
            logger.e("loadAd - No ad available")
            null
        }
    }

    suspend fun showAd(
        activity: Activity,
        ad: TormeraAd,
        listener: ShowListener
    ) {
        logger.d("showAd")
        // The ad to show is chosen here, not when loadAd ran, so it may differ from whatever was
        // available then.
        val pick = adPicker.pickAd()
        if (pick != null) {

            // The handle's objectId is kept, so validation can match it to what loadAd saved.
            // Throws NullPointerException if the pick carries no player.
            val showableAd = ShowableAd(ad.objectId, pick.ad, pick.player!!)
            controller.adSession.validate(showableAd)

            // The impression is recorded in both the session and tracker repositories, then
            // reported to the listener, all before the activity starts.
            repository.sessionRepository.trackEvent(EventType.IMPRESSION, showableAd, null)
            repository.trackerRepository.updateTracker(
                tracker = Analytics.ErrorMessages.impression,
                ad = showableAd,
                connectionType = null
            )
            listener.onShowImpression(showableAd.objectId)

            // The overlay context is bound to the main dispatcher.
            val adContext = AdContext(TaggedLogger(simpleNameOf(AdContext::class.java)), repository, controller.appSheet, showableAd, Dispatchers.Main)
            val communication = AdActivityCommunication(
                ad = showableAd,
                listener = listener,
                repository = repository,
                appSheetManager = adContext,
                networkMonitor = networkMonitor,
                configProvider = configProvider,
                rewardsManager = rewardsManager,
                imageLoader = imageLoader,
                id = UUID.randomUUID().toString()
            )
            // The communication has its own random id, separate from the ad's objectId. It is
            // registered before startActivity because the intent carries only this id, under
            // AD_ACTIVITY_ID_INTENT_KEY.
            AdActivityCommunicationRegistry.addCommunication(communication)
            val intent = Intent(activity, AdActivity::class.java).also { it.putOrientationExtra(activity) }
            intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)
            activity.startActivity(intent)
        } else {
            // No handle is returned when no ad can be picked, so callers must handle ShowError.
            throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        }
    }

    fun getRewards(): TormeraRewards {
        logger.d("getRewards")
        val result = rewardsManager.getRewards()
        // Splits rewards by the claimed flag, keeping their order and only their ids. For example,
        // [a claimed, b unclaimed, c claimed] gives claimed [a, c] and unclaimed [b].
        return TormeraRewards(
            result.filter { reward -> reward.claimed }.map { reward -> TormeraReward(reward.id) },
            result.filter { reward -> !reward.claimed }.map { reward -> TormeraReward(reward.id) }
        )
    }
}
