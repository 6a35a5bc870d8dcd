/*
 * Refreshes the stored ad manifest and rebuilds the stored ad list from it. initialize reads the
 * saved settings and then fetches a new manifest. If the fetch works, it may clear test-mode data
 * before syncing from the new manifest. On any exception it falls back to the saved manifest, or
 * rethrows if nothing is saved. syncAdAssets saves the manifest, maps its entries to Advertising
 * records, stores them, notifies the listener, stores the records returned by assetLoader and then
 * removes ads that are no longer listed.
 */
package ads.setup

import advertising.Advertising
import advertising.AdvertisingAuction
import advertising.AdvertisingConfig
import advertising.AdvertisingSource
import advertising.AdvertisingTracker
import advertising.TargetApp
import ads.dto.AdConfigDTO
import ads.dto.ManifestDTO
import ads.manifest.ManifestLoader
import android.content.Context
import app.ads2.SdkComponents
import app.ads3.AdListener
import app.log.Logger
import app.settings.ConfigStore
import app.sync.ListSyncer
import app.sync.CacheCleaner

class AdsInitializer(
    private val context: Context,
    private val service: ManifestLoader,
    private val repository: SdkComponents,
    private val manifestStorage: ConfigStore,
    private val adAssetCacheCleaner: CacheCleaner,
    private val appSheet: AdListener,
    private val assetLoader: ListSyncer,
    private val logger: Logger,
) {
    suspend fun initialize() {
        // Read before the fetch, so it still holds the previous manifest for the test-mode check
        // and the fallback.
        val storedConfig = manifestStorage.getTrackerSettings()

        try {
            val fetchedManifest = service.fetchManifest(context)

            // A missing stored config, meta or flag counts as false, so a first run never clears
            // anything.
            val wasTestMode = storedConfig?.manifest?.meta?.testModeEnabled ?: false
            val isNowTestMode = fetchedManifest.meta?.testModeEnabled ?: false

            // If test mode was enabled but is now disabled, clear cached data
            if (wasTestMode && !isNowTestMode) {
               // Runs before syncAdAssets, so ads cached during test mode have their assets
               // cleaned before the new list is written.
               clearTestModeData()
            }

            syncAdAssets(fetchedManifest)
        } catch (e: Exception) {

            // The catch also covers exceptions thrown by clearTestModeData or syncAdAssets, so a
            // failed sync of the fetched manifest is retried with the saved one.
            if (storedConfig != null) {
                syncAdAssets(storedConfig.manifest)
            } else {
                // With nothing saved, the original exception reaches the caller.
                throw e
            }
        }
    }

    private suspend fun syncAdAssets(configuration: ManifestDTO) {
        // Saved before mapping, so an exception later in this method still leaves the manifest
        // persisted.
        manifestStorage.setConfigSource(configuration)
        // Used only as the default inner config for ads that carry no config of their own.
        val cpiConfig = configuration.config.ads.global

        val ads = configuration.ads?.mapNotNull { ad ->
            val uri = ad.uri ?: return@mapNotNull null
            // Example: high null, med "m", low "l" gives defaultUri "m" and a source of high "m",
            // med "m", low "l". Ads with no uri, or with all three null, are dropped.
            val defaultUri = uri.high ?: uri.med ?: uri.low ?: return@mapNotNull null

            val parsedUri = AdvertisingSource(
                high = uri.high ?: defaultUri,
                med = uri.med ?: defaultUri,
                low = uri.low ?: defaultUri
            )

            // An ad without its own config gets cpi 0.0 and the global config.
            val configDto = ad.config ?: AdConfigDTO(0.0, cpiConfig);
            val innerConfig = configDto.config;

            // Skip is built only when skipEnabled is exactly true; a missing countdown or delay
            // becomes 0.
            val skip = innerConfig?.let{
                if(it.skipEnabled == true)
                    AdvertisingConfig.Skip(it.skipCountdown ?: 0, it.skipDelay ?: 0)
                else null
            }

            val prompt = AdvertisingConfig.Prompt(
                innerConfig?.promptPlayback ?: false,
                innerConfig?.promptDismiss ?: false,
            );

            val parsedConf = AdvertisingConfig(
                configDto.cpi,
                skip,
                prompt,
                innerConfig?.audioMuted ?: false,
            );

            val auction = ad.auction;
            // A missing auction yields zero bids and an empty platform.
            val parsedAuction = AdvertisingAuction(
                auction?.bidCpi ?: 0.0,
                auction?.bidCpm ?: 0,
                auction?.platform ?: "",
            );

            val tracker = ad.tracker

            // type is 1 only for the exact string "video", and 0 otherwise, null included; assets
            // start as Empty and are filled by resolveAdAssets.
            Advertising(
                id = ad.id,
                type = if (ad.type == "video") 1 else 0,
                contentType = ad.contentType ?: "",
                duration = ad.duration ?: 0,
                source = parsedUri,
                tracker = AdvertisingTracker(
                    impression = tracker?.impression ?: arrayListOf(),
                    rewardClick = tracker?.rewardClick ?: arrayListOf(),
                    rewardImpression = tracker?.rewardImpression ?: arrayListOf(),
                    skip = tracker?.skip ?: arrayListOf(),
                    adReward = tracker?.adReward ?: arrayListOf(),
                    videoStart = tracker?.videoStart ?: arrayListOf(),
                    video1stQuartile = tracker?.video1stQuartile ?: arrayListOf(),
                    videoMidpoint = tracker?.videoMidpoint ?: arrayListOf(),
                    video3rdQuartile = tracker?.video3rdQuartile ?: arrayListOf(),
                    videoEnd = tracker?.videoEnd ?: arrayListOf()
                ),
                config = parsedConf,
                auction = parsedAuction,
                targetApp = ad.targetApp!!.let { TargetApp(it.storeId, it.storeName ?: "", it.iconUrl) },
                campaignId = ad.campaignId,
                isOutdated = false,
                asset = Advertising.Asset.Empty
            )
        } ?: listOf()
        // Caps the list at maxAds from the manifest; when that is null every ad is kept. The cap
        // is read from config.cache.global, while cpiConfig above comes from config.ads.global.
        val limitedAds = ads.take(configuration.config.cache.global?.maxAds ?: ads.size).toMutableList()

        // Snapshot taken before inserting, so the stale check below compares against the earlier
        // stored state.
        val existingAds = repository.adRepository.getAds();

        // The first insert stores ads with empty assets so the listener sees them before asset
        // resolution; the second insert writes the resolved records.
        repository.adRepository.insertAds(limitedAds);
        appSheet.onAdsStored(limitedAds);
        val preloadedAds = assetLoader.resolveAdAssets(limitedAds);
        repository.adRepository.insertAds(preloadedAds);

        // Previously stored ads that are no longer part of the manifest
        val stalledAds = existingAds.filter { existing -> limitedAds.none { it.id == existing.id } };
        // Stale ads are matched by id only.
        if (stalledAds.isNotEmpty()) {
            cleanAssets(stalledAds)
        }
    }

    private suspend fun cleanAssets(cachedAds: List<Advertising>) {
        // Removes the records first, then their cached assets.
        repository.adRepository.deleteAds(cachedAds);
        adAssetCacheCleaner.cleanAssetCache(cachedAds)
    }

    private suspend fun clearTestModeData() {
        val cachedAds = repository.adRepository.getAds();
        // Ads are read before close; their assets are cleaned, but their records are not deleted
        // here.
        repository.close();
        adAssetCacheCleaner.cleanAssetCache(cachedAds);
    }
}
