/*
 * Bundles the collaborators needed to show one rewarded ad and keeps two pieces of mutable state:
 * a lazily created Reward session and a flag that is set once the video has played to its end.
 */
package ad.reward.show

import advertising.Reward
import advertising.ShowableAd
import app.log.Logger
import app.ads2.RewardsManager
import ad.overlay.AdContext
import breath.NetworkMonitor
import device.identity.ConfigProvider
import android.app.Activity
import io.tormera.sdk.ShowListener
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher

internal class RewardController(
    val logger: Logger,
    val appSheetManager: AdContext,
    val listener: ShowListener,
    val networkMonitor: NetworkMonitor,
    val rewardsManager: RewardsManager,
    val configProvider: ConfigProvider,
    val ad: ShowableAd,
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Stays null until ensureSession runs; after that, this class never replaces it.
     */
    var session: Reward? = null
    var hasShown = false
    fun isOnline() = networkMonitor.state.connected

    /** The video played to its end: the show completes when the activity closes. */
    fun handle(activity: Activity) {
        logger.log("handle - completed ${ad.objectId} in ${activity.localClassName}")
        hasShown = true
    }

    fun showOnlineAppSheet(activity: Activity) {
        appSheetManager.showOnlineAppSheet(
            /* activity = */
            activity,
            /* completion = */
            {},
        )
    }

    fun ensureSession() {
        // Repeat calls keep the first session and its creation time, in milliseconds since the
        // epoch.
        if (session == null) {
            session = Reward(ad, false, Date().time)
        }
    }
}
