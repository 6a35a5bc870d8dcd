/*
 * Lays out a button label in a centered box, overlays a spinner while loading, and adds a count
 * badge otherwise. One LabelText is built first and used twice: drawn directly, and handed to
 * ViewMeasuringLayout together with a BadgeText.
 */
package app.buttons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

class ButtonContent(
    val paddingDp: Float,
    val large: Boolean,
    val loading: Boolean,
    val badgeCount: Int?,
    val textSize: TextUnit,
    val label: String,
    val textColor: Color,
    // Change flags handed on by the creating composable
    val changedFlags: Int,
    val active: Boolean,
    val scaleState: State<Float>,
    val alphaState: State<Float>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val label =
            LabelText(
                dimmed = loading,
                paddingHorizontal = paddingDp + if (large) 10 else 5,
                paddingVertical = paddingDp,
                fontSize = textSize,
                text = label,
                color = textColor,
                changedFlags = changedFlags,
            )

        Box(contentAlignment = Alignment.Center) {
            Box(
                modifier = Modifier.align(Alignment.Center),
                contentAlignment = Alignment.TopStart,
            ) {
                // While loading, the label is still laid out at alpha 0, so the box keeps the
                // label's size and the spinner centers over the blank text.
                label()

                if (loading) {
                    // The spinner size follows the scaled font: a scaled value of 20 gives 24.dp,
                    // before paddingDp is added.
                    val spacerWidth = textSize.scaleFontSize().value.dp * 1.2f
                    CircularProgressIndicator(
                        modifier =
                            Modifier
                                .align(Alignment.Center)
                                .size(spacerWidth + paddingDp.dp),
                        color = MaterialTheme.colors.background,
                        strokeWidth = if (large) 3.dp else 2.dp,
                    )
                }
            }

            // The badge shows only when not loading and the count is at least 2, so null, 0 and 1
            // show nothing.
            if (!loading && badgeCount != null && badgeCount > 1) {
                ViewMeasuringLayout(
                    primaryContent = label,
                    secondaryContent =
                        BadgeText(
                            badgeCount,
                            large,
                            MaterialTheme.colors.background,
                            active,
                            scaleState,
                            alphaState,
                            badgeCount.toString().split("").size,
                        ),
                )
            }
        }
    }
}
