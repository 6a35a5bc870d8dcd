/*
 * Callbacks for the reward screen's lifecycle, its failure, and store clicks.
 */
package io.tormera.sdk

interface ClaimRewardsListener : UserClaimedRewardListener {
    fun onRewardScreenShown()
    fun onRewardScreenFailed(error: ClaimRewardError)
    fun onRewardScreenClosed()
    fun onStoreClick()
}
