/*
 * Maps network changes onto the claim screen's state. When connected, it shows a claimed state
 * built from the reward count, the first reward's store name and its icon, loaded synchronously.
 * When disconnected, it hides the screen.
 */
package app.lifecycle

import app.communication.ClaimRewardActivityCommunication
import app.lifecycle.ClaimRewardViewModel.ClaimState
import breath.NetworkMonitor.NetworkChangeEvent

internal class NetworkStateListener(
    private val viewModel: ClaimRewardViewModel,
    private val communication: ClaimRewardActivityCommunication,
) : (NetworkChangeEvent) -> Unit {

    override fun invoke(event: NetworkChangeEvent) {

        viewModel.logger.log("network - isConnected = ${event.connected}")

        val rewards = communication.rewards
        val imageLoader = communication.imageLoader
        viewModel.setState(
            if (event.connected) {
                // Needs at least one reward, since first() throws on an empty list. A missing icon
                // URL or a failed load leaves the logo null.
                val targetApp = rewards.first().advertising.targetApp
                val logoBitmap = targetApp.iconUrl?.let {
                    imageLoader.resolveSync(it).result.getOrNull()
                }
                ClaimState.Claimed(count = rewards.size, targetApp.storeName, logoBitmap)
            } else {
                ClaimState.Hidden
            }
        )
    }
}
