package app.events

import advertising.Advertising

/**
 * Stores advertising items through suspending calls.
 */
interface AdRepository : ManagedResource {
    suspend fun getAds(): List<Advertising>
    suspend fun insertAds(advertisements: List<Advertising>)
    suspend fun deleteAds(advertisements: List<Advertising>)
}
