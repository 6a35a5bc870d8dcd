/*
 * Two thin wrappers over AnimatedVisibility. One fades content in and out with the same tween
 * length in both directions. The other slides it vertically using the offset objects. The fade
 * takes a plain Boolean, while the slide takes a MutableTransitionState the caller owns and can
 * inspect.
 */
package app.buttons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Default 200 ms, used for both the fade in and the fade out.
 */
@Composable
internal fun FadeAnimation(
    visible: Boolean,
    durationMillis: Int = 200,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            tween(durationMillis = durationMillis)
        ),
        exit = fadeOut(
            tween(durationMillis = durationMillis)
        ),
        content = content,
        modifier = modifier
    )
}

/**
 * With a MutableTransitionState, a caller can start at false with target true to animate on first
 * composition, and read isIdle to learn when the slide has finished.
 */
@Composable
internal fun SlideInOutAnimation(
    visible: MutableTransitionState<Boolean>,
    durationMillis: Int = 400,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // slides the content in from below and back out downwards
    AnimatedVisibility(
        visibleState = visible,
        enter = slideInVertically(initialOffsetY = SlideInOffset, animationSpec = tween(durationMillis)),
        exit = slideOutVertically(targetOffsetY = SlideOutOffset, animationSpec = tween(durationMillis)),
        content = content,
        modifier = modifier
    )
}
