package app.events

import advertising.Advertising
import advertising.AdvertisingEvent
import advertising.ConnectionState
import advertising.EventType
import advertising.ShowableAd

/**
 * Records the tracked events of shown ads and hands back stored events for upload or deletion.
 */
interface SessionRepository : ManagedResource, ActionRegistry {
    fun trackEvent(event: EventType, showableAd: ShowableAd, connectionState: ConnectionState? = null)
    fun trackEvent(event: EventType, advertising: Advertising, objectId: String? = null, connectionState: ConnectionState? = null)
    suspend fun getEvents(): List<AdvertisingEvent>
    fun deleteEvents(ids: List<String>)
}
