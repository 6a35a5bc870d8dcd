/*
 * Converts advertisements between their stored rows and the domain Advertising model, in both
 * directions. getAds reads every row and rebuilds each ad part by part, dropping any row that
 * lacks a nested part. insertAds and deleteAds convert through toStorable and call the DAO inside
 * the caller's coroutine. close instead launches the clear on ioDispatcher and returns at once.
 * toStorable fills every nested part, so rows written through insertAds pass the null check in
 * getAds.
 */
package app.events

import advertising.Advertising
import advertising.AdvertisingAuction
import advertising.AdvertisingConfig
import advertising.AdvertisingSource
import advertising.AdvertisingTracker
import advertising.AdTypes
import advertising.TargetApp
import app.log.Logger
import app.settings.CrudDao
import app.storable.StorableAdAsset
import app.storable.StorableAdAuction
import app.storable.StorableAdConfig
import app.storable.StorableAdPrompt
import app.storable.StorableAdSkip
import app.storable.StorableAdSource
import app.storable.StorableAdTracker
import app.storable.StorableTargetApp
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementation of [AdRepository] backed by a [CrudDao] of
 * [StorableAdvertising].
 *
 * Each storable is mapped to an [Advertising]; rows missing any nested part
 * yield `null` and are dropped. `close()` clears the table on the I/O
 * dispatcher.
 */
internal class AdvertisingRepository(
    private val database: CrudDao<StorableAdvertising>,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : AdRepository {

    /** Snapshot of the currently stored advertisements (incomplete rows dropped). */
    override suspend fun getAds(): List<Advertising> {
        logger.d("AppGuard", "Storage: get advertisements.")
        return database.getAll().mapNotNull { row ->
            // Rows missing any nested part are skipped.
            if (row.source == null || row.tracker == null || row.config == null || row.auction == null
                || row.targetApp == null || row.asset == null
            ) {
                // mapNotNull discards this null, so the returned list can be shorter than the
                // number of stored rows; with no rows, or none complete, it is empty.
                return@mapNotNull null
            }

            // An unknown type string leaves the type unset.
            val suggestedType = if (row.type == "video") 1 else 0
            val source = AdvertisingSource(
                high = row.source.high,
                med = row.source.med,
                low = row.source.low,
            )
            // Each stored tracker array is copied into a new list, so the returned ad does not
            // share arrays with the row.
            val tracker = AdvertisingTracker(
                impression = row.tracker.impression.toList(),
                rewardClick = row.tracker.rewardClick.toList(),
                rewardImpression = row.tracker.rewardImpression.toList(),
                skip = row.tracker.skip.toList(),
                adReward = row.tracker.adReward.toList(),
                videoStart = row.tracker.videoStart.toList(),
                video1stQuartile = row.tracker.video1stQuartile.toList(),
                videoMidpoint = row.tracker.videoMidpoint.toList(),
                video3rdQuartile = row.tracker.video3rdQuartile.toList(),
                videoEnd = row.tracker.videoEnd.toList(),
            )
            val config = AdvertisingConfig(
                cpi = row.config.cpi,
                skip = row.config.skip?.let { AdvertisingConfig.Skip(it.countdown, it.delay) },
                prompt = row.config.prompt
                    ?.let { AdvertisingConfig.Prompt(it.playback, it.dismiss) },
                audioMuted = row.config.audioMuted,
            )
            val auction = AdvertisingAuction(
                bidCpi = row.auction.bidCpi,
                bidCpm = row.auction.bidCpm,
                platform = row.auction.platform,
            )
            // A null store name is replaced here, so TargetApp always receives a non-null
            // storeName.
            val targetApp = TargetApp(
                storeId = row.targetApp.storeId,
                storeName = row.targetApp.storeName ?: "",
                iconUrl = row.targetApp.iconUrl,
            )
            // isMissing takes precedence: a missing asset maps to Empty even if a path is stored.
            val asset = if (row.asset.isMissing) {
                Advertising.Asset.Empty
            } else {
                val path = row.asset.assetPath
                // A row written from a Failed asset has isMissing false and no path passed to it;
                // if that path reads back as null, the ad returns as Empty, so the Failed state is
                // not restored.
                if (path != null) Advertising.Asset.Ready(path) else Advertising.Asset.Empty
            }

            Advertising(
                id = row.id,
                type = suggestedType,
                contentType = row.contentType,
                duration = row.duration,
                source = source,
                tracker = tracker,
                config = config,
                auction = auction,
                targetApp = targetApp,
                campaignId = row.campaignId,
                isOutdated = row.isOutdated,
                asset = asset,
            )
        }
    }

    /** Insert [advertisements]. */
    override suspend fun insertAds(advertisements: List<Advertising>) {
        logger.d("AppGuard", "Insert advertisements ${advertisements.joinToString { it.id }}.", )
        // Conversion runs before the DAO call, so every storable row is built before any of them
        // is inserted.
        val rows: List<StorableAdvertising> = advertisements.map { Advertising.toStorable(it) }
        // Unlike AdEventRepository, this insert runs in the caller's coroutine, so it has
        // completed by the time insertAds returns.
        database.insertAndNotify(*rows.toTypedArray())
    }

    /** Delete [advertisements]. */
    override suspend fun deleteAds(advertisements: List<Advertising>) {
        logger.d("AppGuard", "Cancel advertisements ${advertisements.joinToString { it.id }}.")
        // Deletion converts the full Advertising objects to storables and hands them to
        // delete, which matches rows by id.
        val rows: List<StorableAdvertising> = advertisements.map { Advertising.toStorable(it) }
        // All rows go to delete in a single spread call rather than one call per ad.
        database.delete(*rows.toTypedArray())
    }

    /** Clears the table on the I/O dispatcher. */
    override fun close() {
        logger.d("AppGuard", "Clear advertisements.")
        // The clear runs in a new scope that nothing keeps, so close returns before the table is
        // emptied, and a getAds call made right after it may still return rows.
        CoroutineScope(ioDispatcher).launch {
            logger.d("AppGuard", "Storage: clear advertisements.")
            database.clear()
        }
    }
}

/** Maps an ad to its stored row; the asset is always set, so getAds keeps the row. */
internal fun Advertising.Companion.toStorable(ad: Advertising) = StorableAdvertising(
    id = ad.id,
    type = AdTypes.toTypeName(ad.type),
    contentType = ad.contentType,
    duration = ad.duration,
    source = StorableAdSource(ad.source.high, ad.source.med, ad.source.low),
    tracker = with(ad.tracker) {
        // The tracker lists are passed positionally, in the same order that getAds reads them back
        // by name; changing the order here would swap the tracker lists between event kinds.
        StorableAdTracker(
            impression.toTypedArray(), rewardClick.toTypedArray(), rewardImpression.toTypedArray(),
            skip.toTypedArray(), adReward.toTypedArray(), videoStart.toTypedArray(),
            video1stQuartile.toTypedArray(), videoMidpoint.toTypedArray(),
            video3rdQuartile.toTypedArray(), videoEnd.toTypedArray()
        )
    },
    config = StorableAdConfig(
        ad.config.cpi,
        ad.config.skip?.let { StorableAdSkip(it.countdown, it.delay) },
        ad.config.prompt?.let { StorableAdPrompt(it.playback, it.dismiss) },
        ad.config.audioMuted
    ),
    auction = StorableAdAuction(ad.auction.bidCpi, ad.auction.bidCpm, ad.auction.platform),
    targetApp = StorableTargetApp(ad.targetApp.storeId, ad.targetApp.iconUrl, ad.targetApp.storeName),
    asset = when (val asset = ad.asset) {
        is Advertising.Asset.Ready -> StorableAdAsset(isMissing = false, assetPath = asset.assetPath)
        is Advertising.Asset.Failed -> StorableAdAsset(isMissing = false)
        else -> StorableAdAsset(isMissing = true)
    },
    campaignId = ad.campaignId,
    isOutdated = ad.isOutdated
)
