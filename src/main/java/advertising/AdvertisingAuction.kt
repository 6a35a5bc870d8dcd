/*
 * Bid data for one ad: a Double CPI bid, an Int CPM bid, and a platform.
 */
package advertising

import java.io.Serializable

data class AdvertisingAuction(
    val bidCpi: Double,
    val bidCpm: Int,
    val platform: String
) : Serializable {
    companion object
}
