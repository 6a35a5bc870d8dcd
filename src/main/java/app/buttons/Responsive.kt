/*
 * Layout and text-size helpers the screens share: screen class, orientation, font sizes that
 * follow or ignore the system font scale, and clicks without a ripple.
 */
package app.buttons

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** Tablets are screens at least 600 dp wide in their shortest dimension. */
@Composable
internal fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

@Composable
internal fun isLandscape(): Boolean =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

/** A size that ignores the system font scale. */
@Composable
internal fun TextUnit.unscaleFontSize(): TextUnit = (value / LocalDensity.current.fontScale).sp

/** A size that follows the system font scale up to 1.3 times. */
@Composable
internal fun TextUnit.scaleFontSize(): TextUnit {
    val fontScale = LocalDensity.current.fontScale
    return (value * minOf(fontScale, 1.3f) / fontScale).sp
}

@Composable
internal fun TextUnit.responsiveTextSize(): TextUnit = scaleFontSize()

/** Letter spacing: a little wider on tablets. */
@Composable
internal fun responsiveLetterSpacing(): TextUnit = if (isTablet()) 0.5.sp else 0.sp

@Composable
internal fun responsiveTextSize(): TextUnit = responsiveLetterSpacing()

internal fun Modifier.clickableNoIndication(onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick,
    )
}

internal fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = clickableNoIndication(onClick)
