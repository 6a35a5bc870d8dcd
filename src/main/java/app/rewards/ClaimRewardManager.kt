/*
 * Opens the claim-reward screen after checking that the network is connected and that at least one
 * reward is unclaimed, and throws ClaimRewardError if either check fails. It packs the unclaimed
 * rewards and services into a ClaimRewardActivityCommunication and stores it in the registry map
 * under a random UUID. Then, on the main dispatcher, it records a shown event, notifies the
 * listener and starts ClaimRewardActivity with that id. The entry must be in the map before the
 * activity starts, because the activity looks it up from the intent.
 */
package app.rewards

import advertising.ConnectionState
import android.app.Activity
import android.content.Intent
import app.ads2.RewardsManager
import app.ads2.SdkComponents
import app.ads3.AdListener
import app.buttons.OrientationActivity.Companion.putOrientationExtra
import app.communication.ClaimRewardActivityCommunication
import app.communication.ClaimRewardActivityCommunicationRegistry
import app.image.ImageSource
import app.log.Logger
import app.events.Analytics
import breath.NetworkMonitor
import device.identity.ConfigProvider
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardsListener
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ClaimRewardManager(
    val networkMonitor: NetworkMonitor,
    private val repository: SdkComponents,
    private val rewardsManager: RewardsManager,
    private val appSheet: AdListener,
    private val configProvider: ConfigProvider,
    private val imageLoader: ImageSource,
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    init {
        // Runs once per manager, at construction, before any showClaimRewards call checks
        // networkMonitor.state.
        networkMonitor.registerCallback()
    }

    suspend fun showClaimRewards(
        activity: Activity,
        listener: ClaimRewardsListener,
        onClosed: () -> Unit
    ) {
        if (!networkMonitor.state.connected) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_CONNECTION)
        }

        // For example, three rewards of which two are claimed leave one for the screen, and if all
        // are claimed the call throws.
        val rewards = rewardsManager.getRewards().filter { reward -> !reward.claimed }
        if (rewards.isEmpty()) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS)
        }

        val activityCommunication = ClaimRewardActivityCommunication(
            networkMonitor = networkMonitor,
            configProvider = configProvider,
            appSheet = appSheet,
            repository = repository,
            rewardsManager = rewardsManager,
            rewards = rewards.toMutableList(),
            listener = listener,
            imageLoader = imageLoader,
            closed = onClosed,
            id = UUID.randomUUID().toString()
        )

        // Register the communication so ClaimRewardActivity can look it up by id
        ClaimRewardActivityCommunicationRegistry.logger.i { "addCommunication - id = ${activityCommunication.id}" }
        // Written straight into the map rather than through an add method, and an id that is
        // already present throws instead of replacing the entry.
        val communications = ClaimRewardActivityCommunicationRegistry.communications
        if (communications.containsKey(activityCommunication.id)) {
            throw IllegalStateException("Claim reward screen already showing")
        }
        communications[activityCommunication.id] = activityCommunication

        // The launch runs in a new scope and does not suspend the caller, so showClaimRewards
        // returns before the activity starts and failures inside this block do not reach its
        // caller.
        CoroutineScope(mainDispatcher).launch {
            repository.getTrackerRepository().addTracker(Analytics.Events.shown, ConnectionState.OFFLINE)
            listener.onRewardScreenShown()
            val intent = Intent(activity, ClaimRewardActivity::class.java)
            // This key must match the one that the registry's getCommunication reads.
            intent.putExtra("CLAIM_REWARD_ID_INTENT_KEY", activityCommunication.id)
            intent.putOrientationExtra(activity)
            activity.startActivity(intent)
        }
    }
}
