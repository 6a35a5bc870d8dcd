package app.events

import advertising.Advertising

/**
 * Stores advertising items through suspending calls.
 */
interface EventRepository : ManagedResource {
    suspend fun getEvents(): List<Advertising>
    suspend fun insertEvents(advertisements: List<Advertising>)
    suspend fun deleteEvents(advertisements: List<Advertising>)
}
