package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Clears the "just claimed" flag after a short pause
class ResetStateAfterDelay(
    private val isJustClaimedState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1500)
        isJustClaimedState.value = false
    }
}
