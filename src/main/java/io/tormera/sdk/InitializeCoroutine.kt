/*
 * Builds the SDK's component graph for one initialization run and then publishes it. run creates a
 * network monitor, an OkHttp client whose interceptor is given that monitor, and shared storage.
 * It then fills the fields of a new AdComponents in dependency order: file storage before the
 * caches built on it, trackers before the ad cache and event sync that use them, and synchronizers
 * before the managers. Only when the graph is complete is it stored in TormeraAds.core and
 * started. After that an initialize event is recorded, state is set to IDLE and the listener is
 * told on the UI scope.
 */
package io.tormera.sdk

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads2.AdComponents
import app.ads2.AdManager
import app.ads2.RewardsManager
import app.ads2.SdkComponents
import analytics.AnalyticsUploader
import breath.BreathMonitor
import app.ads3.AdCache
import app.ads.simpleNameOf
import app.download.AssetFileStore
import app.download.AssetLoaderImpl
import app.events.Analytics
import app.events.TrackerRepository
import fetch.NetworkConnectivityInterceptor
import fetch.OkHttpRequestExecutor
import device.identity.ConfigProvider
import app.image.FileImageCache
import app.image.CachingImageLoader
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.TaggedLogger
import ads.manifest.ManifestLoader
import okhttp3.OkHttpClient
import ad.request.PlayerFactory
import app.ads.selection.AdSelector
import ads.setup.AdsInitializer
import ads.setup.AssetSyncController
import ads.setup.AsyncFetchSynchronizer
import ads.setup.EventSyncController
import ads.setup.AnalyticsSyncController
import ads.setup.DataSynchronizerGroup
import app.storage.FileStorage
import app.sync.AdAssetLoader
import app.sync.AdCacheCleaner
import app.tracking.AdjustClickForwarder
import app.tracking.AppsFlyerClickForwarder
import app.tracking.FilteredEventSender
import app.tracking.HttpEventSender
import app.tracking.TrackerGroup

internal class InitializeCoroutine(
    private val context: Context,
    private val repository: SdkComponents,
    private val trackerRepository: TrackerRepository,
    private val appContext: Context,
    private val apiKey: String,
    private val listener: InitializationListener,
) {
    /**
     * Any exception thrown while building escapes before TormeraAds.core is assigned, so a partly
     * built core is never published.
     */
    suspend fun run() {
        val networkMonitor = TormeraAds.getNetworkMonitor(context)
        val core = AdManager(networkMonitor, repository, TaggedLogger(simpleNameOf(AdManager::class.java)))
        val clock = TormeraAds.clock
        val idProvider = TormeraAds.getDependencies(appContext)
        // Every request from the shared client passes through this interceptor, which holds the
        // network monitor.
        val interceptor = NetworkConnectivityInterceptor(networkMonitor)
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
        // One request executor is shared by the image loader, asset loader, all trackers, the
        // manifest loader and the analytics uploader.
        val httpClient = OkHttpRequestExecutor(networkMonitor, TaggedLogger(simpleNameOf(OkHttpRequestExecutor::class.java)), okHttpClient)
        val storage = TormeraAds.getStorage(appContext)
        // Wire up every SDK component on the freshly created core
        core.apply {
            // Created first because the ad selector, image cache and asset store all take it, and
            // PlayerFactory reads its rootPath.
            fileStorage = FileStorage(
                appContext,
                TaggedLogger(simpleNameOf(FileStorage::class.java)),
            )
            adPicker = AdSelector(
                storage,
                PlayerFactory(fileStorage.rootPath),
                repository,
                TaggedLogger(simpleNameOf(AdSelector::class.java))
            )
            imageCache = FileImageCache(fileStorage, TaggedLogger(simpleNameOf(FileImageCache::class.java)))
            imageLoader = CachingImageLoader(httpClient, imageCache, TaggedLogger(simpleNameOf(CachingImageLoader::class.java)))
            downloadStore = AssetFileStore(fileStorage, TaggedLogger(simpleNameOf(AssetFileStore::class.java)))
            // The cleaner receives both the asset store and the image cache, plus the ad
            // repository and state, so it has to be built after both caches.
            val adAssetCacheCleaner = AdCacheCleaner(
                downloadStore,
                imageCache, repository.getAdRepository(),
                repository.getRewardRepository(), TaggedLogger(simpleNameOf(AdCacheCleaner::class.java)),
            )
            // Watches the process lifecycle from ProcessLifecycleOwner on Dispatchers.Main; the
            // breath monitor and the ad cache below both depend on it.
            appStateMonitor = AppStateMonitor(
                TaggedLogger(simpleNameOf(AppStateMonitor::class.java)),
                Dispatchers.Main, ProcessLifecycleOwner.get()
            )
            breathMonitor = BreathMonitor(
                clock, networkMonitor, appStateMonitor,
                repository.getTrackerRepository(), TaggedLogger(simpleNameOf(BreathMonitor::class.java)),
            )
            configProvider = ConfigProvider(storage)
            // The same list of four senders goes to the ad cache and to the TrackerGroup used for
            // event sync, so both work with one set of trackers.
            val adTrackers = listOf(
                HttpEventSender(
                    apiKey, httpClient,
                    repository, storage,
                    TaggedLogger(simpleNameOf(HttpEventSender::class.java)), Dispatchers.IO,
                ),
                AdjustClickForwarder(
                    idProvider, httpClient,
                    repository, TaggedLogger(simpleNameOf(AdjustClickForwarder::class.java)), Dispatchers.IO,
                ),
                (AppsFlyerClickForwarder(
                    idProvider, httpClient,
                    repository, TaggedLogger(simpleNameOf(AppsFlyerClickForwarder::class.java)), Dispatchers.IO,
                )),
                (FilteredEventSender(
                    idProvider, httpClient,
                    repository, TaggedLogger(simpleNameOf(FilteredEventSender::class.java)), Dispatchers.IO,
                ))
            )

            // Kept local rather than stored on the core; the initializer, the rewards manager and
            // the ad manager all share this one instance.
            val adCache = AdCache(
                adTrackers,
                appStateMonitor,
                TaggedLogger(simpleNameOf(AdCache::class.java))
            )
            // Shared by the initializer and the asset sync controller, so both download through
            // the same asset store and image loader.
            val assetLoader = AdAssetLoader(
                AssetLoaderImpl(httpClient, downloadStore, TaggedLogger(simpleNameOf(AssetLoaderImpl::class.java))),
                imageLoader, TaggedLogger(simpleNameOf(AdAssetLoader::class.java)), Dispatchers.IO,
            )
            // The initializer is wrapped in an AsyncFetchSynchronizer that gets the breath monitor
            // and Dispatchers.IO; the wrapper, not the bare initializer, becomes
            // manifestSynchronizer.
            manifestSynchronizer = AdsInitializer(
                appContext,
                ManifestLoader(
                    apiKey,
                    repository, httpClient,
                    TaggedLogger(simpleNameOf(ManifestLoader::class.java))
                ),
                repository,
                storage, adAssetCacheCleaner,
                adCache,
                assetLoader,
                TaggedLogger(simpleNameOf(AdsInitializer::class.java)),
            ).let {
                AsyncFetchSynchronizer(
                    it, breathMonitor,
                    TaggedLogger(simpleNameOf(AsyncFetchSynchronizer::class.java)), Dispatchers.IO,
                )
            }
            val assetSyncController = AssetSyncController(
                breathMonitor,
                repository.getAdRepository(), assetLoader,
                TaggedLogger(simpleNameOf(AssetSyncController::class.java)), Dispatchers.IO,
            )
            val eventSyncController = EventSyncController(
                breathMonitor, repository.getSessionRepository(),
                TrackerGroup(
                    adTrackers,
                    TaggedLogger(simpleNameOf(TrackerGroup::class.java)),
                    Dispatchers.IO
                ),
                TaggedLogger(simpleNameOf(EventSyncController::class.java)), Dispatchers.IO,
            )
            // The group holds manifest, event and asset sync, in that order, while session sync
            // stays a separate field.
            synchronizer = DataSynchronizerGroup(listOf(manifestSynchronizer, eventSyncController, assetSyncController))
            rewardsManager = RewardsManager(
                networkMonitor,
                repository.getRewardRepository(),
                adAssetCacheCleaner, adCache,
                TaggedLogger(simpleNameOf(RewardsManager::class.java)), Dispatchers.IO,
            )
            controller = AdComponents(
                networkMonitor,
                rewardsManager,
                repository,
                configProvider,
                imageLoader,
                adCache,
            )
            analyticsSynchronizer = AnalyticsSyncController(
                breathMonitor, repository.getTrackerRepository(),
                AnalyticsUploader(
                    apiKey,
                    httpClient, repository, storage,
                    TaggedLogger(simpleNameOf(AnalyticsUploader::class.java))
                ),
                TaggedLogger(simpleNameOf(AnalyticsSyncController::class.java)), Dispatchers.IO,
            )
        }
        // Stored only after every field is set; syncAll then runs on the core that was just stored.
        TormeraAds.core = core
        TormeraAds.core?.syncAll()
        // Recorded before state returns to IDLE and before the listener is notified.
        trackerRepository.addTracker(Analytics.InitializeEvents.success, null)
        TormeraAds.state = TormeraAds.Companion.State.IDLE
        // The callback goes through the UI scope, so the listener runs on that scope's dispatcher
        // rather than in this coroutine.
        TormeraAds.dispatcherProvider.uiScope.launch {
            InitializedNotifier(listener).notifyInitialized();
        }
    }
}
