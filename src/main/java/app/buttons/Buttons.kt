/*
 * The buttons the ad and claim screens use, in the forms they call them. PRIMARY buttons are
 * filled with the theme's primary colour, SECONDARY ones are text on the surface.
 */
package app.buttons

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/** A drawable whose resource name is its content description. */
@Composable
private fun ResourceIcon(icon: Int) {
    Image(
        painter = painterResource(icon),
        contentDescription = LocalContext.current.resources.getResourceEntryName(icon),
        modifier = Modifier.size(32.dp),
    )
}

@Composable
internal fun IconActionButton(onClick: () -> Unit, icon: Int) {
    IconButton(onClick = onClick) { ResourceIcon(icon) }
}

@Composable
private fun EmphasisButton(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    emphasis: Emphasis,
    content: @Composable RowScope.() -> Unit,
) {
    val primary = emphasis == Emphasis.PRIMARY
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = if (primary) MaterialTheme.colors.primary else MaterialTheme.colors.surface,
            contentColor = if (primary) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary,
        ),
        elevation = if (primary) ButtonDefaults.elevation() else null,
        content = content,
    )
}

@Composable
internal fun TypedButton(
    modifier: Modifier,
    onClick: () -> Unit,
    isEnabled: Boolean,
    text: String,
    emphasis: Emphasis,
) {
    EmphasisButton(modifier, onClick, isEnabled, emphasis) { Text(text, fontSize = 16.sp.scaleFontSize()) }
}

@Composable
internal fun CompactTypedButton(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    text: String,
    emphasis: Emphasis,
) {
    EmphasisButton(modifier, onClick, enabled, emphasis) { Text(text, fontSize = 13.sp.scaleFontSize()) }
}

/**
 * A wide button whose label carries a badge with the number of rewards, shown once there are two
 * or more; a reward button is large. While loading, a spinner covers the dimmed label and the
 * button takes no clicks.
 */
@Composable
internal fun AnimatedProgressButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    loading: Boolean = false,
    contentText: String,
    emphasis: Emphasis,
    badgeCount: Int? = null,
    large: Boolean = false,
) {
    EmphasisButton(modifier, onClick, !loading, emphasis) {
        Box(contentAlignment = Alignment.Center) {
            Text(contentText, Modifier.alpha(if (loading) 0f else 1f), fontSize = (if (large) 18.sp else 16.sp).scaleFontSize())
            if (loading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        }
        if (!loading && badgeCount != null && badgeCount > 1) {
            Text(
                text = " $badgeCount",
                color = MaterialTheme.colors.background,
                fontSize = (if (large) 16.sp else 12.sp).scaleFontSize(),
            )
        }
    }
}

@Composable
internal fun RewardButton(
    modifier: Modifier,
    onClick: () -> Unit,
    text: String,
    emphasis: Emphasis,
    amount: Int,
    isReward: Boolean,
) {
    AnimatedProgressButton(modifier, onClick, false, text, emphasis, amount, large = isReward)
}

/**
 * An icon button that unlocks delayMs after it is allowed to, fading in over durationMs; until then
 * it is dimmed and takes no clicks.
 */
@Composable
internal fun AnimatedToggleButton(
    modifier: Modifier,
    switchOnDrawableRes: Int,
    delayMs: Int,
    durationMs: Int,
    isUnLocked: Boolean,
    onClick: () -> Unit,
) {
    var unlocked by remember { mutableStateOf(false) }
    LaunchedEffect(isUnLocked) {
        if (isUnLocked) {
            delay(delayMs.toLong())
            unlocked = true
        }
    }
    val alpha by animateFloatAsState(if (unlocked) 1f else 0.3f, tween(durationMs), label = "unlock")
    Box(modifier = modifier.alpha(alpha)) {
        IconButton(onClick = onClick, enabled = unlocked) { ResourceIcon(switchOnDrawableRes) }
    }
}
