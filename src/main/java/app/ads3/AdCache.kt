/*
 * Caches ready-to-show BadgeOverlay sheets per target app store id, acting as an AdObserver.
 * Storing rewards or ads turns each into a Product and tops up that app's list to three items,
 * each holding a fresh sheet marked LOADED. showAd reuses the first cached sheet for the reward's
 * app, or builds one when the list is empty, and shows it through a wrapped callback. On a load
 * error the first cached item for that app is dropped, and clearCache empties everything.
 */
package app.ads3

import android.app.Activity
import advertising.Advertising
import advertising.Reward
import app.ads.simpleNameOf
import app.log.Logger
import app.log.TaggedLogger
import app.tracking.EventSender
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps up to three prepared AdShower items per app id, refilled each time rewards or ads are
 * stored.
 */
internal class AdCache(
    private val adTrackers: List<EventSender>,
    private val appStateMonitor: AppStateMonitor,
    private val logger: Logger
) : AdObserver {

    /**
     * Keyed by store id; lists are replaced by fresh copies on each fill, and only onError removes
     * from them in place.
     */
    private val cache = ConcurrentHashMap<String, MutableList<Item>>()

    override fun onRewardsStored(rewards: List<Reward>) {
        val products = rewards.map { RewardProduct(it.id, it.advertising) }
        fillCache(products, 3)
    }

    override fun onAdsStored(ads: List<Advertising>) {
        val products = ads.map { AdProduct(it) }
        fillCache(products, 3)
    }

    override fun showAd(reward: Reward, activity: Activity, listener: AdCallback) {

        val product = RewardProduct(reward.id, reward.advertising)
        val cacheItem = getCachedItems(reward.advertising.targetApp.storeId).firstOrNull { AlwaysTrue(it.appSheet) }

        val appSheet = cacheItem?.appSheet ?: createAppSheet(product)
        appStateMonitor.pendingReason =
            AppStateMonitor.State.StateReason.APP_SHEET

        appSheet.show(product, activity, object : AdCallback {
            override fun onShown() {
                listener.onShown()
            }

            override fun onError(error: LoadError) {
                // Removes the head, the same item showAd took, so a failed sheet is not reused; a
                // sheet that shows stays cached.
                if (cache[reward.advertising.targetApp.storeId]?.isNotEmpty() == true) {
                    cache[reward.advertising.targetApp.storeId]?.removeFirst()
                }
                listener.onError(error)
            }
        })
    }

    override fun onReady() {}

    fun clearCache() {
        cache.clear()
    }

    private fun fillCache(products: List<Product>, cacheSizePerApp: Int) {

        val appIds = products.map { it.appId }
        val filterProducts = products.filter { it.appId in appIds}

        for (product in filterProducts) {

            val cachedItems = getCachedItems(product.appId)

            // Example: with one cached item and a size of 3, missingCount is 2, so two new items
            // are appended and the stored list ends at three.
            val missingCount = cacheSizePerApp - cachedItems.size
            if (missingCount <= 0) {
                logger.i("updateCache - appId = ${product.appId}")
                cache[product.appId] = cachedItems.toMutableList()
            } else {
                var items = cachedItems
                // Each step stores the sorted items so far, then appends the new item
                repeat(missingCount) {
                    val id = UUID.randomUUID()
                    val appSheet = createAppSheet(product)
                    val sortedItems = items.sortedWith(AdIdComparator()).toMutableList()
                    logger.i("updateCache - appId = ${product.appId}")
                    cache[product.appId] = sortedItems.toMutableList()
                    sortedItems.add(Item(id, appSheet))
                    items = sortedItems
                }

                logger.i("updateCache - appId = ${product.appId}")
                cache[product.appId] = items.toMutableList()
            }

        }
    }

    private fun getCachedItems(appId: String): List<Item> {
        logger.i("cache - appId = $appId")
        // An unknown app id yields a new empty list that is not stored.
        return cache[appId] ?: mutableListOf()
    }

    private fun createAppSheet(product: Product): AdShower {

        val logger = TaggedLogger(simpleNameOf(BadgeOverlay::class.java))
        val appSheetView = BadgeOverlay(logger, adTrackers)

        appSheetView.state = app.ads3.AdState.LOADED

        return appSheetView
    }

    data class Item(
        val id: UUID,
        val appSheet: AdShower
    )

    class AdIdComparator : Comparator<Item> {
        override fun compare(o1: Item, o2: Item): Int {
            // compareValues orders by state with nulls first; createAppSheet sets LOADED on every
            // sheet it makes, so such items tie and the stable sort keeps their order.
            return compareValues(o1.appSheet.state, o2.appSheet.state)
        }
    }
}
