package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState

// Marks the reward as just claimed, then runs the callback
class ClaimCallback(
    private val invokeCallback: () -> Unit,
    private val isJustClaimedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isJustClaimedState.value = true
        invokeCallback()
    }
}
