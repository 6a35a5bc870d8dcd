/*
 * Copies an Animatable's current float into a MutableState on each invoke, so composables reading
 * that state follow the animation.
 */
package app.buttons

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState

class AnimatedValueSetter(
    val state: MutableState<Float>,
) : (Animatable<Float, AnimationVector1D>) -> Unit {
    override fun invoke(animatable: Animatable<Float, AnimationVector1D>) {
        state.value = animatable.value
    }
}
