/*
 * Pairs a source url with its decoded bitmap or with the failure.
 */
package app.image

import androidx.compose.ui.graphics.ImageBitmap

data class LocalImage(
    val source: String,
    val result: Result<ImageBitmap>,
)
