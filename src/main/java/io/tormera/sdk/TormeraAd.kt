package io.tormera.sdk

/** A loaded ad that the app passes back to [TormeraAds.show]. */
interface TormeraAd {
    val objectId: String
}
