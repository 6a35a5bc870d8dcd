/*
 * The buttons the ad and claim screens use, in the forms they call them. PRIMARY buttons are
 * filled with the theme's primary colour, SECONDARY ones are text on the surface.
 */
package app.buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** An icon button showing the drawable at 32 dp; the drawable's resource name describes it. */
@Composable
internal fun IconActionButton(onClick: () -> Unit, icon: Int, enabled: Boolean = true) {
    val name = LocalContext.current.resources.getResourceEntryName(icon)
    IconButton(onClick, Modifier.semantics { contentDescription = name }, enabled) {
        Box(Modifier.size(32.dp), content = { PainterImageContent(icon, 0)() })
    }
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
    // The badge's ring grows from its circle and fades out, again and again, while it shows.
    val scale = remember { mutableStateOf(1f) }
    val alpha = remember { mutableStateOf(0f) }
    val pulsing = !loading && badgeCount != null && badgeCount > 1
    LaunchedEffect(pulsing) {
        if (pulsing) {
            launch { Animatable(1f).animateTo(1.5f, infiniteRepeatable(tween(1000)), block = AnimatedValueSetter(scale)) }
            Animatable(0.5f).animateTo(0f, infiniteRepeatable(tween(1000)), block = AnimatedValueSetter(alpha))
        }
    }
    val textColor = if (emphasis == Emphasis.PRIMARY) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary
    val content = ButtonContent(
        0f, large, loading, badgeCount, if (large) 18.sp else 16.sp, contentText, textColor, 0, pulsing, scale, alpha,
    )
    EmphasisButton(modifier, onClick, !loading, emphasis) { content(this) }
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
    val alpha = remember { mutableStateOf(0.3f) }
    LaunchedEffect(isUnLocked) {
        if (isUnLocked) {
            delay(delayMs.toLong())
            unlocked = true
            Animatable(0.3f).animateTo(1f, tween(durationMs), block = AnimatedValueSetter(alpha))
        }
    }
    Box(modifier = modifier.alpha(alpha.value)) {
        IconActionButton(onClick, switchOnDrawableRes, unlocked)
    }
}
