/*
 * Holds an auction's bid CPI, bid CPM and platform name as Java fields.
 */
package app.storable

data class StorableAdAuction(
    @JvmField val bidCpi: Double,
    @JvmField val bidCpm: Int,
    @JvmField val platform: String,
)
