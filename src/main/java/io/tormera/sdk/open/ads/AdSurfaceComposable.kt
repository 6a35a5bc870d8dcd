package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.Lifecycle

/**
 * Wraps the ad content in a full-screen surface filled with the theme background.
 */
class AdSurfaceComposable(
    private val activity: AdActivity,
    private val event: Lifecycle.Event,
    private val bitmapState: MutableState<ImageBitmap?>
) : (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs did not change since the last composition
        if (((changed and 0b1011).xor(0b0010) == 0) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colors.background
            ) {
                // Called with a zero change mask, so the content never skips on its own and
                // recomposes whenever this surface does.
                AdContentComposable(activity, event, bitmapState).invoke(currentComposer, 0)
            }
        }
    }
}
