/*
 * A callback that sets the given state to true, then has the view model handle a close click with
 * FULLSCREEN mode.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import ad.overlay.VideoMode

internal class ShowFullscreenAction(
    val activity: AdActivity,
    val state: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        state.value = true
        activity.viewModel.onCloseClicked(activity, VideoMode.FULLSCREEN)
    }

}
