package app.events

import advertising.Advertising
import advertising.AdvertisingEvent
import advertising.ConnectionState
import advertising.EventType
import advertising.ShowableAd

/**
 * Records ad sessions and tracked events and hands back stored sessions for upload or clearing.
 */
interface SessionRepository : ManagedResource, ActionRegistry {
    fun trackEvent(event: EventType, showableAd: ShowableAd, connectionState: ConnectionState? = null)
    fun trackEvent(event: EventType, advertising: Advertising, objectId: String? = null, connectionState: ConnectionState? = null)
    suspend fun getSessions(): List<AdvertisingEvent>
    fun clearSessions(ids: List<String>)
}
