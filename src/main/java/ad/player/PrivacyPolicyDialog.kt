/*
 * Shows a bottom sheet holding privacy text with a tappable policy link, above a transparent area
 * that fills the rest of the screen. Tapping that area, or dragging down on it or on the sheet,
 * calls closeDialog, which sets the shared visibility state to false, waits, and only then calls
 * onDismiss. PrivacyPolicyText tags the link words with a "policy" annotation and turns taps on
 * them into onLinkClick calls with the annotation's value.
 */
package ad.player

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.buttons.SlideInOutAnimation
import app.buttons.clickableNoIndication
import app.buttons.isTablet
import app.buttons.responsiveTextSize
import app.buttons.unscaleFontSize
import io.tormera.sdk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PrivacyPolicyDialog(onLinkClick: (String) -> Unit, onDismiss: () -> Unit) {
    // Starting at false with the target already true makes the sheet slide in on first
    // composition; remember keeps this one state across recompositions, so closeDialog's guard
    // sees earlier dismissals.
    val dialogVisibleState = remember { MutableTransitionState(false).apply { targetState = true } }

    // Plays the hide animation before notifying the caller, once: a later call finds the dialog
    // already hiding
    val closeDialog = {
        CoroutineScope(Dispatchers.Main).launch {
            if (!dialogVisibleState.targetState) return@launch
            dialogVisibleState.targetState = false
            // onDismiss runs only after this pause, which gives the slide-out time to play before
            // the caller reacts.
            delay(250L)
            onDismiss()
        }
    }
    Box(modifier = Modifier.background(Color.Transparent)) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this spacer all the height the sheet leaves, so any tap or drag
            // above the sheet counts as outside the dialog.
            val modifier = Modifier
                .fillMaxWidth().weight(1f)
                .background(Color.Transparent)
                .clickableNoIndication { closeDialog() }
                .draggable(
                    orientation = Orientation.Vertical,
                    state = DraggableState { delta ->
                        // A downward drag past the threshold dismisses the dialog
                        if (delta > 30) closeDialog()
                    })
            Box(
                modifier = modifier
            ) {}
            // Uses the same state that closeDialog flips, so dismissing from either the spacer or
            // the sheet triggers the hide animation.
            SlideInOutAnimation(dialogVisibleState, modifier = Modifier.fillMaxWidth()) {
                // A drag event reports its delta in pixels, with positive meaning downward: a 40
                // px step down dismisses, a 20 px step does not, and upward drags never do.
                Box(
                    modifier = Modifier.clip(
                        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
                    )
                        .background(MaterialTheme.colors.background)
                        .draggable(
                            orientation = Orientation.Vertical,
                            state = DraggableState { delta ->
                                if (delta > 30) {
                                    closeDialog()
                                }
                            })
                ) {
                    PrivacyPolicyText(Modifier.align(Alignment.Center), onLinkClick)

                }
            }

        }
    }
}

@Composable
fun PrivacyPolicyText(modifier: Modifier, onLinkClick: (String) -> Unit) {
    val privacyPolicy = stringResource(id = R.string.privacy_policy)
    // The annotation is pushed just before the styled words and popped just after, so it covers
    // only the policy text and not the surrounding spaces.
    val text = buildAnnotatedString {
        append(stringResource(id = R.string.privacy_first))
        append(" ")
        pushStringAnnotation("policy", stringResource(id = R.string.privacy_policy_link))
        withStyle(style = SpanStyle(color = MaterialTheme.colors.primary)) {
            append(privacyPolicy)
        }
        pop()
        append(" ")
        append(stringResource(id = R.string.privacy_last))
    }
    val isTablet = isTablet()
    // Tablets get 40 dp of padding on every side instead of 20 dp.
    val padding = if (isTablet) 40.dp else 20.dp

    // On a tap, the annotations are searched at the single tapped offset, so only taps on the link
    // characters find the "policy" entry. Any other tap finds nothing, and onLinkClick is not
    // called.
    ClickableText(
        text = text,
        modifier = modifier.padding(padding),
        style = TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = (if (isTablet) 15.sp else 13.sp).unscaleFontSize(),
            letterSpacing = responsiveTextSize(),
        ),
        onClick = { offset ->
            text.getStringAnnotations("policy", offset, offset).firstOrNull()?.let {
                onLinkClick(it.item)
            }
        }
    )
}
