/*
 * Paints a solid circle behind content and, when pulsing, a second circle scaled and faded by
 * states read at draw time.
 */
package app.buttons

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class DrawCircleBehind(
    val color: Color,
    val pulsing: Boolean,
    val scaleState: State<Float>,
    val alphaState: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        // Dividing by 1.8 makes the radius exceed half the longest side, so a 36×20 area gets
        // radius 20.
        val radius = drawBehind.size.maxDimension / 1.8f
        drawBehind.drawCircle(color = color, radius = radius)
        if (pulsing) {
            drawBehind.drawCircle(
                color = color.copy(alpha = alphaState.value),
                radius = radius * scaleState.value,
            )
        }
    }
}
