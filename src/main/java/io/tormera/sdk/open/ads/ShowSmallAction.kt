/*
 * Works like the fullscreen action but passes SMALL: it sets the state to true, then forwards the
 * close click.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import ad.overlay.VideoMode

internal class ShowSmallAction(
    val activity: AdActivity,
    val state: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        state.value = true
        activity.viewModel.onCloseClicked(activity, VideoMode.SMALL)
    }

}
