package app.rewards

import app.log.Logger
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

}
