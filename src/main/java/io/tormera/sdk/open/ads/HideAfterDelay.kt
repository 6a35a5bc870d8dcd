/*
 * A suspending callback that writes false to the given state after a 1500 ms delay; if cancelled
 * during the delay, it leaves the state unchanged.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class HideAfterDelay(
    val state: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1500L)
        state.value = false
    }

}
