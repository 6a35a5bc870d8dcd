package app.buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class DpSlotContent(
    val content: @Composable (Dp) -> Unit,
    val size: Float,
    // Change flags handed on by the creating composable
    val changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content(size.dp)
    }
}
