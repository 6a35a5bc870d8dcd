/*
 * Holds an ad's auction bid, given as CPI or CPM, and its platform.
 */
package ads.dto

import com.google.gson.annotations.SerializedName

data class AuctionDTO(
    @SerializedName("bid_cpi") val bidCpi: Double?,
    @SerializedName("bid_cpm") val bidCpm: Int?,
    @SerializedName("platform") val platform: String?
)
