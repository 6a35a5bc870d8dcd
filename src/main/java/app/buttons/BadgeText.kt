/*
 * Draws a count as text shifted right past content of width dp, with a filled circle painted
 * behind it that can pulse from shared scale and alpha states. The circle drawer is remembered,
 * and paddingDp pads the text, which widens the circle around the digits.
 */
package app.buttons

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BadgeText(
    val count: Int?,
    val large: Boolean,
    val textColor: Color,
    val active: Boolean,
    val scaleState: State<Float>,
    val alphaState: State<Float>,
    val paddingDp: Int,
) : @Composable (Dp) -> Unit {
    @Composable
    override fun invoke(dp: Dp) {
        val text = count.toString()
        val color = MaterialTheme.colors.primary
        // Half the given width plus a fixed gap: with dp = 40.dp and large true, offsetX is 20 +
        // 35 = 55.dp.
        val offsetX = (dp / 2) + if (large) 35.dp else 25.dp

        Text(
            text = text,
            modifier =
                Modifier
                    .offset(x = offsetX)
                    .drawBehind(
                        remember(textColor, active, scaleState, alphaState) {
                            DrawCircleBehind(textColor, active, scaleState, alphaState)
                        },
                    ).padding(paddingDp.dp),
            color = color,
            fontSize = (if (large) 16.sp else 12.sp).scaleFontSize(),
            letterSpacing = 0.sp.scaleFontSize(),
        )
    }
}
