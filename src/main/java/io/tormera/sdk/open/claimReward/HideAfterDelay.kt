/*
 * Suspends for three seconds, then sets the given visibility flag to false.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun HideAfterDelay(visibleState: MutableState<Boolean>) {
    delay(3000L)
    visibleState.value = false
}
