/*
 * A snapshot of the install view's state, rebuilt on each refreshMeta call.
 */
package ad.overlay

import androidx.compose.ui.graphics.ImageBitmap

data class AppInstallMeta(
    val viewType: VideoMode?,
    val isOnline: Boolean,
    val name: String,
    val iconBitmap: ImageBitmap?,
    val unclaimedRewards: Int
)
