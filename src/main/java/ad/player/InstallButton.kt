/*
 * Draws an install control for the ad player: a row of fixed height holding an optional rounded
 * image and a primary button labelled from a string resource. Both children fill the row height
 * and are centred vertically, and the enabled flag gates both the row's and the button's clicks.
 */
package ad.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.buttons.CompactTypedButton
import app.buttons.Emphasis
import app.buttons.isTablet
import io.tormera.sdk.R

/**
 * Install row: optional app image beside an install button, both filling the row height. The whole
 * row is clickable, separately from the button, so taps on the image or the gaps also invoke
 * onClick while the button is enabled.
 */
@Composable
fun InstallButton(
    modifier: Modifier,
    image: ImageBitmap?,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Read once so height and spacing change together: tablets get 70dp height with 20dp gaps,
    // other devices 55dp with 10dp.
    val isTablet = isTablet()
    // The fixed height is what the children's fillMaxHeight resolves against. The width follows
    // the content.
    Row(
        modifier = modifier
            .height(if (isTablet) 70.dp else 55.dp)
            .wrapContentWidth()
            .clickable(
                enabled = enabled,
                onClick = { onClick() }
            ),
        horizontalArrangement = Arrangement.spacedBy(if (isTablet) 20.dp else 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With a null image nothing is placed and spacedBy adds no gap, so the button starts at
        // the row's edge.
        image?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.CenterVertically)
                    .clip(RoundedCornerShape(6.dp))
            )
        }
        // The label is read through the current Context's resources.
        CompactTypedButton(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.CenterVertically),
            onClick = onClick,
            enabled = enabled,
            text = LocalContext.current.resources.getString(R.string.install),
            emphasis = Emphasis.PRIMARY
        )
    }
}
