/*
 * Picks the playable ad with the highest cpi, rotating so already picked ads wait until every
 * playable one has had a turn. Picked ids live in the prompt state read once at construction and
 * saved after each pick.
 */
package app.ads.selection

import ad.request.PlayerFactory
import app.ads.CoreApi
import app.events.AdRepositoryProvider
import app.log.Logger

class AdSelector(
    private val storage: CoreApi,
    private val factory: PlayerFactory,
    private val repository: AdRepositoryProvider,
    private val logger: Logger
) {
    private val state = storage.getPrompt()

    suspend fun hasAvailableAd(): Boolean {
        logger.i("hasAvailableAd")

        val ads = repository.adRepository.getAds()
        return ads.any { factory.buildPlayer(it) != null }
    }

    suspend fun pickAd(): ScoredAd? {
        val events = repository.adRepository.getAds()

        logger.i("ads = [${events.joinToString(transform = AdExtractor)}]")

        val ads = events
            .map { ScoredAd(it, factory.buildPlayer(it)) }

        val availableAds = ads.filter { it.player != null }

        val unseenAds = availableAds.filter { it.ad.id !in state.selected }
        // When every playable ad was already picked, the history is cleared and all of them
        // compete again.
        val pool = unseenAds.takeIf { it.isNotEmpty() } ?: run {
            state.selected.clear()
            availableAds
        }

        // setPrompt runs even when no ad is playable and null is returned.
        return pool.maxByOrNull { it.ad.config.cpi }?.also {
            logger.i("pick - picked ${it.ad.id}")
            state.selected.add(it.ad.id)
        }.also {
            storage.setPrompt(state)
        }
    }
}
