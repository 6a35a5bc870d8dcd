package app.buttons

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints

/**
 * Measures the label without placing it, and lays out the badge, given the label's width.
 * The Compose compiler gives a class that implements a composable function type no working
 * bridge for calls through that type, so each piece is called as its own class.
 */
@Composable
internal fun ViewMeasuringLayout(
    primaryContent: LabelText,
    secondaryContent: BadgeText,
) {
    SubcomposeLayout { constraints ->
        val width = subcompose("primary") { primaryContent() }.maxOfOrNull { it.measure(Constraints()).width } ?: 0
        val slot = DpSlotContent({ secondaryContent(it) }, width.toDp().value, 0)
        val secondary = subcompose("secondary") { slot() }.first().measure(constraints)
        layout(secondary.width, secondary.height, placementBlock = PlaceLambda(secondary))
    }
}
