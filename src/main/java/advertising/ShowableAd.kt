package advertising

import ad.request.PlayerController
import io.tormera.sdk.TormeraAd

/**
 * objectId overrides the TormeraAd member, so callers only see that id.
 */
data class ShowableAd(
    override val objectId: String,
    val advertising: Advertising,
    val player: PlayerController
) : TormeraAd
