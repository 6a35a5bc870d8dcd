/*
 * Shows a Lottie confetti animation, picking the landscape or portrait resource by current
 * orientation. It also fires a long-press haptic shortly after it appears, and ties a Lottie cache
 * cleanup to its lifetime.
 */
package app.buttons

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import io.tormera.sdk.R
import kotlinx.coroutines.delay

@Composable
internal fun ConfettiAnimation(modifier: Modifier) {
    val composition: LottieCompositionResult = rememberLottieComposition(
        spec = if (isLandscape()) {
            LottieCompositionSpec.RawRes(R.raw.confetti_landscape)
        } else {
            LottieCompositionSpec.RawRes(R.raw.confetti)
        }
    )
    val hapticFeedback = LocalHapticFeedback.current
    // Keyed on Unit, so it runs once when first composed and is cancelled if the composable leaves
    // before the 300 ms delay ends.
    LaunchedEffect(Unit) {
        delay(300L)
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }

    val context = LocalContext.current
    DisposableEffect(Unit) {
        // The value this block returns serves as the effect's dispose handle, run when the
        // animation leaves composition.
        LottieCacheDisposer(context)
    }

    LottieAnimation(
        composition = composition.value,
        modifier = modifier,
        speed = 1.5f,
        contentScale = ContentScale.Crop
    )
}
