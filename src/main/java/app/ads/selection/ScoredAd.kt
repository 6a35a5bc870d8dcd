/*
 * Pairs an ad with its player, null when none could be built.
 */
package app.ads.selection

import advertising.Advertising
import ad.request.PlayerController

class ScoredAd(
    val ad: Advertising,
    val player: PlayerController?
)
