package ad.reward.show

import androidx.compose.ui.graphics.ImageBitmap

/**
 * What the final reward screen shows: the target app's icon and name, whether the reward is
 * claimed here (online) or later, and the number of unclaimed rewards including this one.
 */
internal data class RewardContent(
    val isClaimed: Boolean,
    val text: String,
    val image: ImageBitmap?,
    val count: Int,
)
