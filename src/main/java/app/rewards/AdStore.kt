package app.rewards

import advertising.ShowableAd
import app.log.Logger
import io.tormera.sdk.ShowError
import io.tormera.sdk.TormeraAd
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Holds ads by id together with a sorted set of their ids.
 */
internal class AdStore(private val logger: Logger) {

    /**
     * Ads keyed by id; the set below keeps the same ids in sorted order.
     */
    private val ads = ConcurrentHashMap<String, TormeraAd>()

    private val adIds = ConcurrentSkipListSet<String>()

    /** Keeps a loaded ad until it is shown. */
    fun save(ad: TormeraAd) {
        logger.d("save - id = ${ad.objectId}")
        ads[ad.objectId] = ad
    }

    /** Lets each loaded ad be shown once; the set holds the ids already shown. */
    fun validate(ad: ShowableAd) {
        if (adIds.contains(ad.objectId)) throw ShowError(ShowError.Type.AD_ALREADY_SHOWN)
        if (ads.remove(ad.objectId) == null) throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        adIds.add(ad.objectId)
    }
}
