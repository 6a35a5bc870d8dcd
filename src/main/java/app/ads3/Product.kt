package app.ads3

import advertising.Advertising
import advertising.EventType
import advertising.trackersOf
import app.log.isSdkHostUrl

/**
 * Product properties are computed in the constructor, so building one needs a reward-click
 * tracker.
 */
abstract class Product(
    val ad: Advertising
) {

    val appId = ad.targetApp.storeId

    val clickUrl = findClickUrl()

    fun findClickUrl(): String {
        // Throws NoSuchElementException when every reward-click tracker is an SDK host URL,
        // or none exists.
        return ad.trackersOf(EventType.REWARD_CLICK)
            .first { !it.isSdkHostUrl() }
    }
}
