/*
 * Builds a graph of storage, fetching, tracking, sync and reward components in its constructor,
 * then offers refresh, load, show and reward queries on top of them. refresh runs manifest sync,
 * reward refresh, config sync, ad reload and background synchronizers in that order. loadAd hands
 * out an AdItem with a fresh random id only when the AdStore reports a ready ad, and records it in
 * the registry's AdCache. showAd later requires that same id to be cached and not yet shown,
 * registers a ShowCommunication in ShowCallbacks under a new id, and starts AdActivity with that
 * id. State shared between calls lives in the AdCache and in ShowCallbacks.communications.
 */
package app.session

import common.ClassRefs
import common.KeyValueStorage
import logging.ClassTag
import logging.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import download.AssetDownloader
import download.AssetRequester
import model.AdItem
import model.ValidatedAd
import io.tormera.sdk.TormeraAd
import io.tormera.sdk.TormeraReward
import io.tormera.sdk.TormeraRewards
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListener
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.ads.AdActivity
import java.util.UUID
import db.AnalyticsEvents
import sync.AssetSync
import sync.ConfigSyncer
import app.sync.DataSynchronizer
import app.sync.DataSynchronizers
import app.sync.ManifestSynchronizer
import tracking.AdTracker
import tracking.ClickTracker
import tracking.CompletionTracker
import tracking.ImpressionTracker
import tracking.ViewTracker
import intents.IntentFactory
import show.ShowCallbacks
import show.ShowCommunication
import connectivity.ConnectivityMonitor
import connectivity.NetworkSession
import connectivity.NetworkType
import config.ConfigStore
import config.IdProvider
import api.ApiClient
import store.AdStore
import policy.AdPolicies
import events.ShowEventFactory
import fetch.AdFetcher
import fetch.AdRequestFactory
import fetch.HttpAdFetcher
import loading.AssetLoader
import loading.ResourceLoader
import http.HttpClient
import time.TimeProvider
import manifest.ManifestLoader
import settings.SessionConfig

/**
 * Only networkMonitor, repository and logger are kept as fields; the other constructor arguments
 * are consumed while the init block builds the components.
 */
internal class AdManager(
    context: Context,
    apiKey: String,
    idProvider: IdProvider,
    httpClient: HttpClient,
    storage: KeyValueStorage,
    private val networkMonitor: ConnectivityMonitor,
    private val repository: AdRepository,
    private val logger: Logger,
) {

    /**
     * Decides whether loadAd can succeed and supplies the stored ad and timestamp that showAd
     * pairs with the caller's id.
     */
    private val adStore: AdStore

    private val adFetcher: AdFetcher

    private val assetLoader: AssetLoader

    /**
     * Combines connectivity with app state; the manifest synchronizer, the background
     * synchronizers and the config syncer all share this one instance.
     */
    private val connectionMonitor: NetworkSession

    private val configStore: ConfigStore

    private val backgroundTasks: DataSynchronizer

    private val adRegistry: AdRegistry

    private val rewardsManager: RewardsManager

    /**
     * A ConfigSyncer; refresh calls its sync on success and again on failure.
     */
    private val analytics: ConfigSyncer

    private val networkChecker: ManifestSynchronizer

    init {
        // One ApiClient backs the AdStore time source, the request factory and the asset
        // downloader.
        val apiClient = ApiClient(context, ClassTag(ClassRefs.tagFor(ApiClient::class.java)))

        adStore = AdStore(
            ClassTag(ClassRefs.tagFor(AdStore::class.java)),
            storage,
            TimeProvider(apiClient.timeSource()),
            repository,
        )

        // Shared by HttpAdFetcher and AssetLoader, so both build requests the same way.
        val adRequestFactory = AdRequestFactory(apiClient, ClassTag(ClassRefs.tagFor(AdRequestFactory::class.java)))

        val httpAdFetcher = HttpAdFetcher(
            httpClient,
            adRequestFactory,
            ClassTag(ClassRefs.tagFor(HttpAdFetcher::class.java)),
        )
        // The concrete HttpAdFetcher is kept as a local so the same object also serves as the
        // ResourceLoader's fetcher and the registry's imageLoader.
        adFetcher = httpAdFetcher

        val assetDownloader = AssetDownloader(apiClient, ClassTag(ClassRefs.tagFor(AssetDownloader::class.java)))

        assetLoader = AssetLoader(
            assetDownloader,
            adRequestFactory,
            repository.getAdDao(),
            repository.getRewardDao(),
            ClassTag(ClassRefs.tagFor(AssetLoader::class.java)),
        )

        // A single AppStateMonitor feeds both NetworkSession and AdPolicies.
        val appStateMonitor = AppStateMonitor(ClassTag(ClassRefs.tagFor(AppStateMonitor::class.java)))

        connectionMonitor = NetworkSession(
            networkMonitor,
            appStateMonitor,
            ClassTag(ClassRefs.tagFor(NetworkSession::class.java)),
        )

        configStore = ConfigStore(storage)

        // The same four trackers go to AdPolicies and to the background synchronizers; only the
        // impression tracker takes apiKey and storage, while the others take idProvider.
        val trackers = listOf<AdTracker>(
            ImpressionTracker(
                apiKey,
                httpClient,
                repository,
                storage,
                ClassTag(ClassRefs.tagFor(ImpressionTracker::class.java)),
            ),
            ClickTracker(
                idProvider,
                httpClient,
                repository,
                ClassTag(ClassRefs.tagFor(ClickTracker::class.java)),
            ),
            ViewTracker(
                idProvider,
                httpClient,
                repository,
                ClassTag(ClassRefs.tagFor(ViewTracker::class.java)),
            ),
            CompletionTracker(
                idProvider,
                httpClient,
                repository,
                ClassTag(ClassRefs.tagFor(CompletionTracker::class.java)),
            ),
        )

        // These policies reach AssetSync, RewardsManager and AdRegistry (as appSheet), and showAd
        // later hands them to ShowEventFactory.
        val adPolicies = AdPolicies(
            trackers,
            appStateMonitor,
            ClassTag(ClassRefs.tagFor(AdPolicies::class.java)),
        )

        val assetRequester = AssetRequester(
            httpClient,
            assetDownloader,
            ClassTag(ClassRefs.tagFor(AssetRequester::class.java)),
        )

        val resourceLoader = ResourceLoader(
            assetRequester,
            httpAdFetcher,
            ClassTag(ClassRefs.tagFor(ResourceLoader::class.java)),
        )

        val assetSync = AssetSync(
            context,
            ManifestLoader(
                apiKey,
                repository,
                httpClient,
                ClassTag(ClassRefs.tagFor(ManifestLoader::class.java)),
            ),
            repository,
            storage,
            assetDownloader,
            adPolicies,
            resourceLoader,
            ClassTag(ClassRefs.tagFor(AssetSync::class.java)),
        )

        // Construction order matters here: each value is passed to components built after it, so
        // assetSync must exist before this synchronizer and this synchronizer before the
        // background tasks.
        networkChecker = ManifestSynchronizer(
            assetSync,
            connectionMonitor,
            ClassTag(ClassRefs.tagFor(ManifestSynchronizer::class.java)),
        )

        backgroundTasks = DataSynchronizers.create(
            connectionMonitor,
            repository,
            resourceLoader,
            networkChecker,
            trackers,
        )

        // Built before AdRegistry because the registry and its presenter take this instance.
        rewardsManager = RewardsManager(
            networkMonitor,
            repository.getRewardDao(),
            assetLoader,
            adPolicies,
            ClassTag(ClassRefs.tagFor(RewardsManager::class.java)),
        )

        adRegistry = AdRegistry(
            networkMonitor = networkMonitor,
            rewardsManager = rewardsManager,
            repository = repository,
            configProvider = configStore,
            imageLoader = httpAdFetcher,
            appSheet = adPolicies,
        )

        analytics = ConfigSyncer(
            connectionMonitor,
            repository.getAssetDao(),
            SessionConfig(
                apiKey,
                httpClient,
                repository,
                storage,
                ClassTag(ClassRefs.tagFor(SessionConfig::class.java)),
            ),
            ClassTag(ClassRefs.tagFor(ConfigSyncer::class.java)),
        )
    }

    /**
     * On any exception the failure is logged, config sync is attempted once more and the original
     * exception is rethrown; if that second sync throws, its exception propagates instead.
     */
    suspend fun refresh() {
        try {
            logger.i("Refreshing data")
            networkChecker.synchronize(NetworkType.CELLULAR)
            rewardsManager.refreshRewards()
            analytics.sync()
            refreshAds()
            // Background synchronizers start only when every earlier step has completed without
            // throwing.
            backgroundTasks.start()
        } catch (e: Exception) {
            logger.i("Failed to refresh data: ${e.message}")
            analytics.sync()
            throw e
        }
    }

    /**
     * Each ready call creates a new random id, so two calls against the same stored ad yield two
     * distinct AdItems, each showable once; when nothing is ready the result is null and the cache
     * is untouched.
     */
    suspend fun loadAd(): TormeraAd? {
        logger.i("Loading ad")
        return if (adStore.isAdReady()) {
            val ad = AdItem(UUID.randomUUID().toString())
            val adCache = adRegistry.adCache
            adCache.logger.i("save - objectId = " + ad.objectId)
            // This entry is what showAd checks for; without it, showing the returned ad fails with
            // NO_AD_AVAILABLE.
            adCache.ads[ad.objectId] = ad
            ad
        } else {
            logger.i("No ad prepared for LoadAd call")
            null
        }
    }

    suspend fun showAd(context: Activity, ad: TormeraAd, listener: ShowListener) {
        logger.i("Showing ad")
        // The stored ad comes from the AdStore as it is now, not from the passed ad; only the
        // objectId is taken from the caller.
        val storedAd = adStore.getStoredAd()

        if (storedAd == null) {
            throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        } else {
            // The timestamp is asserted non-null, so a stored ad without one makes this throw
            // NullPointerException before any cache checks.
            val adItem = ValidatedAd(
                ad.objectId,
                storedAd.ad,
                storedAd.timestamp!!,
            )

            // A loaded ad may be shown only once
            val adCache = adRegistry.adCache
            adCache.logger.i("validate - objectId = " + adItem.objectId)
            // The shown check runs first, so showing an id a second time gives AD_ALREADY_SHOWN,
            // while an id never produced by loadAd gives NO_AD_AVAILABLE.
            if (adCache.shownAdIds.contains(adItem.objectId)) {
                throw ShowError(ShowError.Type.AD_ALREADY_SHOWN)
            }
            if (adCache.ads[adItem.objectId] == null) {
                throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
            }
            // The id is marked shown before tracking and launching, so if a later step throws,
            // retrying with the same ad still fails as already shown.
            adCache.shownAdIds.add(adItem.objectId)

            // The show-notification event is recorded before the activity is started.
            repository.getAssetDao().track(AnalyticsEvents.ShowEvents.SHOW_NOTIFICATION, adItem)

            val showEventFactory = ShowEventFactory(
                ClassTag(ClassRefs.tagFor(ShowEventFactory::class.java)),
                repository,
                adRegistry.appSheet,
                adItem,
            )
            // A fresh id for each show attempt, separate from the ad's objectId.
            val communicationId = UUID.randomUUID().toString()
            val showCommunication = ShowCommunication(
                adItem,
                listener,
                repository,
                showEventFactory,
                networkMonitor,
                configStore,
                rewardsManager,
                adFetcher,
                communicationId,
            )

            // The ad activity looks the communication up by its id
            ShowCallbacks.logger.i("addCommunication - id = " + showCommunication.id)
            if (ShowCallbacks.communications.containsKey(showCommunication.id)) {
                throw IllegalStateException("Ad already showing")
            }
            ShowCallbacks.communications[showCommunication.id] = showCommunication

            Intent(context, AdActivity::class.java).apply {
                // IntentFactory prepares the intent first; the communication id extra is added
                // afterwards.
                IntentFactory.prepare(this, context)
                putExtra("AD_ACTIVITY_ID_INTENT_KEY", showCommunication.id)
            }.also { intent ->
                context.startActivity(intent)
            }
        }
    }

    /**
     * Works on a copied list and splits it by availability, so each reward lands in exactly one
     * list; for example, rewards r1 (available) and r2 (not) give available [r1] and unavailable
     * [r2].
     */
    fun getRewards(): TormeraRewards {
        logger.i("Getting rewards")
        return rewardsManager.rewards.toList().let { rewards ->
            TormeraRewards(
                rewards.filter { it.available }.map { TormeraReward(it.id) },
                rewards.filter { !it.available }.map { TormeraReward(it.id) },
            )
        }
    }

    /**
     * All ad rows are read, deleted and then passed to AssetLoader.load; if loading throws, the
     * deleted rows are not restored here.
     */
    private suspend fun refreshAds() {
        logger.i("Analytics delivery initiated")
        val ads = repository.getAdDao().getAll()
        repository.getAdDao().delete(ads)

        assetLoader.load(ads)
        logger.i("Analytics delivery completed")
    }
}
