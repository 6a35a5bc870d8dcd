/*
 * Describes one ad entry of a parsed manifest, bundling its media URIs, tracking, config, auction
 * bid and target-app metadata into one Gson-filled record.
 */
package ads.dto

import com.google.gson.annotations.SerializedName
import dto.TargetAppDTO
import dto.TrackerDTO
import dto.UrlsDTO

/**
 * Each property maps one JSON key, and targetApp reads target_app_meta, so the Kotlin name differs
 * from the key.
 */
data class AdDTO(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String?,
    @SerializedName("ad_type") val adType: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("uri") val uri: UrlsDTO?,
    @SerializedName("tracker") val tracker: TrackerDTO?,
    @SerializedName("config") val config: AdConfigDTO?,
    @SerializedName("auction") val auction: AuctionDTO?,
    @SerializedName("target_app_meta") val targetApp: TargetAppDTO,
    @SerializedName("campaign_id") val campaignId: String?
)
