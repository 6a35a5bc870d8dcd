package io.tormera.sdk.open.claimReward

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Long-press haptic, then loads the reward on the IO dispatcher, in the activity's scope
class HapticLaunchAction(
    private val haptic: HapticFeedback,
    private val activity: ClaimRewardActivity
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val viewModel = activity.viewModel
            viewModel.claim(activity, activity)
        }
    }
}
