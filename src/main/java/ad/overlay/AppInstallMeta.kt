package ad.overlay

import androidx.compose.ui.graphics.ImageBitmap
import ad.overlay.VideoMode as ViewType

/**
 * View type null means no install view is shown; unclaimedRewards includes the current ad.
 */
data class AppInstallMeta(
    val viewType: ViewType?,
    val isOnline: Boolean,
    val name: String,
    val iconBitmap: ImageBitmap?,
    val unclaimedRewards: Int
)
