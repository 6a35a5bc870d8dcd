/*
 * Simulates a tap: emits a press so indications show it, waits 100 ms, runs the callback, then
 * releases that press.
 */
package app.buttons

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PressInteractionEmitter(
    val interactionSource: MutableInteractionSource,
    val onPressed: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pressInteraction = PressInteraction.Press(Offset.Zero)
        interactionSource.emit(pressInteraction)
        delay(100)
        onPressed()
        // The Release wraps the same Press object so listeners can match it and clear it.
        interactionSource.emit(PressInteraction.Release(pressInteraction))
    }
}
