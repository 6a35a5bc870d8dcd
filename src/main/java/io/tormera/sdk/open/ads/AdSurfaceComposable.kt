/*
 * Wraps AdContentComposable in a full-size Surface painted with the theme's background color, and
 * passes the activity, the current lifecycle event and the shared bitmap state through to it
 * unchanged.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.Lifecycle

@Composable
internal fun AdSurfaceComposable(
    activity: AdActivity,
    event: Lifecycle.Event,
    bitmapState: MutableState<ImageBitmap?>
) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colors.background
            ) {
                AdContentComposable(activity, event, bitmapState)
            }
}
