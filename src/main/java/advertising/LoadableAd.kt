/*
 * Minimal TormeraAd implementation, identified only by its objectId.
 */
package advertising

import io.tormera.sdk.TormeraAd

data class LoadableAd(override val objectId: String) : TormeraAd
