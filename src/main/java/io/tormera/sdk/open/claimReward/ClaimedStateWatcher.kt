/*
 * Raises the just-claimed flag when the claim state is Claimed; other states leave the flag
 * untouched, never clearing it.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.lifecycle.ClaimRewardViewModel

internal suspend fun ClaimedStateWatcher(states: State<ClaimRewardViewModel.ClaimState>, isJustClaimedState: MutableState<Boolean>) {
    if (states.value is ClaimRewardViewModel.ClaimState.Claimed) {
        isJustClaimedState.value = true
    }
}
