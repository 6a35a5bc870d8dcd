/*
 * Carries the manifest's cache settings, such as ad count and size limits, a session-start delay,
 * and fill, refresh and cellular flags, with every field nullable.
 */
package ads.dto

import com.google.gson.annotations.SerializedName

data class CacheConfigDTO(
    @SerializedName("max_ads") val maxAds: Int?,
    @SerializedName("max_size") val maxSize: Int?,
    @SerializedName("delay_session_start") val delaySessionStart: Int?,
    @SerializedName("force_fill") val forceFill: Boolean?,
    @SerializedName("force_refresh") val forceRefresh: Boolean?,
    @SerializedName("cellular_enabled") val cellularEnabled: Boolean?
)
