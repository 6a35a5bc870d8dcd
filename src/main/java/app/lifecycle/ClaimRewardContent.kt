/*
 * Holds the texts, the optional claim number and the optional icon of a reward claim screen.
 */
package app.lifecycle

import androidx.compose.ui.graphics.ImageBitmap

data class ClaimRewardContent(
    val title: String,
    val message: String,
    val buttonText: String,
    val claimNumber: Int?,
    val icon: ImageBitmap?,
)
