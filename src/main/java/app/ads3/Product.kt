package app.ads3

import advertising.Advertising
import advertising.EventType
import advertising.trackersOf
import app.log.UrlChecks

/**
 * Product properties are computed in the constructor, so building one needs a reward-click
 * tracker.
 */
abstract class Product(
    val ad: Advertising
) {

    val appId = ad.targetApp.appId

    val clickUrl = findClickUrl()

    fun findClickUrl(): String {
        // Throws NoSuchElementException when every reward-click tracker passes UrlChecks.checkUrl,
        // or none exists.
        return ad.trackersOf(EventType.REWARD_CLICK)
            .first { !UrlChecks.checkUrl(it) }
    }
}
