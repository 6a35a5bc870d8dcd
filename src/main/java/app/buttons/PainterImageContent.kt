/*
 * Shows a drawable resource stretched to fill its slot, inset by 2 dp, as decorative content whose
 * null description leaves it unnamed for accessibility services.
 */
package app.buttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

class PainterImageContent(
    val imageRes: Int,
    // Change flags handed on by the creating composable
    val changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Image(
            painter = painterResource(id = imageRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().padding(2.dp),
            contentScale = ContentScale.FillBounds,
        )
    }
}
