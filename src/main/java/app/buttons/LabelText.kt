/*
 * Renders bold, padded button text and hides it through alpha instead of leaving it out, so its
 * space stays reserved.
 */
package app.buttons

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

class LabelText(
    val dimmed: Boolean,
    val paddingHorizontal: Float,
    val paddingVertical: Float,
    val fontSize: TextUnit,
    val text: String,
    val color: Color,
    // Change flags handed on by the creating composable
    val changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            modifier =
                Modifier
                    .alpha(
                        if (dimmed) 0f else 1f,
                    ).padding(paddingHorizontal.dp, paddingVertical.dp),
            text = text,
            color = color,
            fontSize = fontSize.scaleFontSize(),
            fontWeight = FontWeight.Bold,
            letterSpacing = responsiveTextSize(),
        )
    }
}
