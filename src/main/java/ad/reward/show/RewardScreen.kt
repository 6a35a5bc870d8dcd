/*
 * Lays out the full-screen reward view: an optional rounded image and bold centred text in a
 * column, a close button in the top-right corner, and one action button. Sizes, padding and
 * spacing switch on tablet and landscape checks. The confetti animation is the Box's last child,
 * so it is drawn over the others. Both action buttons call the same onClick, so the caller must
 * tell the cases apart from isClaimed.
 */
package ad.reward.show

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.buttons.AnimatedToggleButton
import app.buttons.ConfettiAnimation
import app.buttons.Emphasis
import app.buttons.RewardButton
import app.buttons.TypedButton
import app.buttons.isLandscape
import app.buttons.isTablet
import app.buttons.responsiveLetterSpacing
import app.buttons.responsiveTextSize
import io.tormera.sdk.R

@Composable
internal fun RewardScreen(
    content: RewardContent,
    isEnabled: Boolean,
    isCloseLocked: Boolean,
    isCloseHidden: Boolean,
    onClose: () -> Unit,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background),
    ) {
        val isTablet = isTablet()
        val isLandscape = isLandscape()

        // Gap between column items: 60dp on tablets in either orientation, otherwise 20dp in
        // landscape and 40dp in portrait, with the whole group centred vertically.
        Column(
            modifier = Modifier.fillMaxSize().padding(if (isTablet) 40.dp else 30.dp),
            verticalArrangement = Arrangement.spacedBy(
                if (isTablet) {
                    60.dp
                } else if (isLandscape) {
                    20.dp
                } else {
                    40.dp
                },
                Alignment.CenterVertically,
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With no image, nothing is drawn and spacedBy adds no gap for it.
            content.image?.let { image ->
                Image(
                    bitmap = image,
                    contentDescription = null,
                    modifier = Modifier.size(if (isTablet) 180.dp else 110.dp).clip(RoundedCornerShape(6.dp)),
                )
            }

            Text(
                text = content.text,
                color = MaterialTheme.colors.onSecondary,
                fontSize = (if (isTablet) 45 else 26).sp.responsiveTextSize(),
                fontWeight = FontWeight.Bold,
                letterSpacing = responsiveLetterSpacing(),
                lineHeight = (if (isTablet) 50 else 32).sp.responsiveTextSize(),
                textAlign = TextAlign.Center,
            )

            // Only one action button appears: this in-column button after claiming, or the bottom
            // RewardButton before it.
            if (content.isClaimed) {
                TypedButton(
                    modifier = Modifier,
                    onClick = onClick,
                    isEnabled = isEnabled,
                    text = stringResource(R.string.get),
                    emphasis = Emphasis.PRIMARY,
                )
            }
        }

        // Hiding only sets alpha to zero, so the button keeps its place in the layout and can
        // still take clicks. Its lock depends on isCloseLocked alone. Alpha comes before padding,
        // so the padded area turns transparent too.
        AnimatedToggleButton(
            modifier = Modifier.align(Alignment.TopEnd).alpha(
                if (isCloseHidden) {
                    0f
                } else {
                    1f
                }
            ).padding(if (isTablet) 40.dp else 20.dp),
            switchOnDrawableRes = R.drawable.close,
            delayMs = 5000,
            durationMs = 400,
            isUnLocked = !isCloseLocked,
            onClick = onClose,
        )

        if (!content.isClaimed) {
            // Width is 390dp on tablets, 340dp in phone landscape and full width in phone
            // portrait. Vertical padding drops to 20dp only in phone landscape.
            RewardButton(
                modifier = Modifier.align(Alignment.BottomCenter).padding(
                    horizontal = 30.dp, vertical = if (isLandscape && !isTablet) {
                        20.dp
                    } else {
                        30.dp
                    }
                ).then(
                    if (isTablet) {
                        Modifier.width(390.dp)
                    } else if (isLandscape) {
                        Modifier.width(340.dp)
                    } else {
                        Modifier.fillMaxWidth()
                    }
                ),
                onClick = onClick,
                text = stringResource(R.string.claim_reward_online),
                emphasis = Emphasis.PRIMARY,
                amount = content.count,
                isReward = true,
            )
        }
        // Shifted 100dp down in landscape and 50dp up in portrait from its default top-start
        // position in the Box.
        ConfettiAnimation(modifier = Modifier.offset(y = if (isLandscape()) 100.dp else -50.dp))
    }
}
