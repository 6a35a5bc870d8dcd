package app.storable

/**
 * Bids are kept as a Double for CPI and an Int for CPM.
 */
data class StorableAdAuction(
    val bidCpi: Double,
    val bidCpm: Int,
    val platform: String,
)
