/*
 * Placement block that puts the wrapped Placeable at the origin (0, 0).
 */
package app.buttons

import androidx.compose.ui.layout.Placeable

class PlaceLambda(
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) { placeable.place(0, 0) }
    }
}
