/*
 * Back-press handler whose invoke does nothing with the callback it receives.
 */
package io.tormera.sdk.open.claimReward

import androidx.activity.OnBackPressedCallback

object BackPressCallback : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        // Ignore back press
    }
}
