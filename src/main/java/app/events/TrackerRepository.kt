package app.events

import advertising.AnalyticEvent
import advertising.Advertising
import advertising.ConnectionState
import advertising.ShowableAd

/**
 * Holds analytics trackers, counts the initialize, load, show and claim attempts, and notifies
 * subscribers through the action registry.
 */
interface TrackerRepository : ManagedResource, ActionRegistry {
    suspend fun getTrackers(): List<AnalyticEvent>
    fun addTracker(tracker: Analytics, connectionType: ConnectionState? = null)
    fun updateTracker(tracker: Analytics, ad: ShowableAd, connectionType: ConnectionState? = null)
    fun attachTracker(tracker: Analytics, listing: Advertising?, auctionId: String?, connectionType: ConnectionState? = null)
    fun removeTrackers(uniqueIds: List<String>)
    fun trackInitializeAttempt()
    fun trackLoadAttempt()
    fun trackShowAttempt()
    fun trackClaimRewardAttempt()
}
