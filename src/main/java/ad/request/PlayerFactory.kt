/*
 * Turns an Advertising into a PlayerController. Only a Ready asset with type 1 gives a
 * MediaPlayerWrapper for the file under rootPath. Any other ad gives null.
 */
package ad.request

import advertising.Advertising
import app.ads.simpleNameOf
import app.log.TaggedLogger
import media.player.MediaPlayerWrapper

class PlayerFactory(private val rootPath: String) {
    fun buildPlayer(ad: Advertising): PlayerController? {
        val path = when (val asset = ad.asset) {
            is Advertising.Asset.Ready -> asset.assetPath
            else -> null
        }
        val type = if (ad.type == 1) AdAction.PLAY else null
        if (type == null || path == null) return null

        // For example, rootPath "/ads" and assetPath "a.mp4" give "/ads/a.mp4".
        val url = "$rootPath/$path"

        return when (type) {
            AdAction.PLAY -> MediaPlayerWrapper(url, TaggedLogger(simpleNameOf(MediaPlayerWrapper::class.java)))
        }
    }
}
