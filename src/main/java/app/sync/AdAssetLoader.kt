/*
 * Resolves assets for a list of ads. It starts icon loads without waiting for them, then fetches
 * each ad's main asset one at a time. It returns copies of the ads in input order, each marked
 * Ready or Failed by its fetch result.
 */
package app.sync

import advertising.Advertising
import app.download.AdAsset
import app.download.Fetcher
import app.download.LocalAsset
import app.image.ImageSource
import app.log.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AdAssetLoader internal constructor(
    private val assetLoader: Fetcher,
    private val imageLoader: ImageSource,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : ListSyncer {

    override suspend fun resolveAdAssets(ads: List<Advertising>): List<Advertising> {
        logger.debug("resolveAdAssets() - input ads = ${ads.joinToString(separator = ",") { it.id }}")
        val icons = ads.mapNotNull { it.targetApp.iconUrl }
        logger.info("resolveAdAssets() - icons = ${icons.joinToString(separator = ", ")}")

        // Icons are loaded in the background, each in its own scope, without waiting for them.
        for (url in icons) {
            // CoroutineScope(dispatcher) makes a new scope with its own Job, so cancelling the
            // caller does not cancel these loads, and the Deferred results are never read.
            CoroutineScope(dispatcher).async { imageLoader.resolve(url) }
        }

        // Each ad becomes a fetch request from its id, its isOutdated flag and its high source.
        val assets = ads.map { AdAsset(it.id, it.isOutdated, it.source.high) }
            .run { loadAssetsRecursive(this, emptyList()) }

        return ads.map { ad ->
            val result = assets.first { it.id == ad.id }
            // state is folded like a Result: a success value becomes Ready, and the thrown error
            // becomes Failed.
            val asset: Advertising.Asset = result.state.fold(
                onSuccess = { Advertising.Asset.Ready(it) },
                onFailure = { Advertising.Asset.Failed(it) },
            )
            // Every field is copied as it was. Only asset changes.
            Advertising(
                id = ad.id,
                type = ad.type,
                contentType = ad.contentType,
                duration = ad.duration,
                source = ad.source,
                tracker = ad.tracker,
                config = ad.config,
                auction = ad.auction,
                targetApp = ad.targetApp,
                campaignId = ad.campaignId,
                isOutdated = ad.isOutdated,
                asset = asset
            )
        }
    }

    // Fetches the assets one after another, collecting the results in order.
    private suspend fun loadAssetsRecursive(list: List<AdAsset>, loaded: List<LocalAsset>): List<LocalAsset> {
        logger.debug("loadAssetsRecursive - list = ${list.joinToString { it.id }}")
        logger.debug("loadAssetsRecursive - loaded = ${loaded.joinToString { it.id }}")
        // Both inputs are copied, so removeFirst and add never change the caller's lists.
        val nextList = mutableListOf<AdAsset>().apply {
            addAll(list)
        }
        val nextLoaded = mutableListOf<LocalAsset>().apply {
            addAll(loaded)
        }

        // An empty queue is the base case and returns the accumulated results.
        if (nextList.isEmpty()) {
            logger.debug("loadAssetsRecursive - done")
            return nextLoaded
        } else {
            // Each fetch finishes before the next starts. For example, [A, B] fetches A and
            // recurses with [B] and [a], then fetches B and recurses with [] and [a, b], which
            // returns [a, b]. The recursion is one call deep per ad.
            nextLoaded.add(assetLoader.fetch(nextList.removeFirst()))
            return loadAssetsRecursive(nextList, nextLoaded)
        }

    }
}
