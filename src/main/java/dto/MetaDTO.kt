/*
 * Holds one JSON object of app and ad settings that Gson reads or writes, with each
 * @SerializedName tying a snake_case JSON key to a Kotlin property.
 */
package dto

import com.google.gson.annotations.SerializedName

/**
 * Only appId and appStoreId are non-null types; every other property is nullable, so a key that is
 * absent or null in the JSON leaves it null. Some property names differ from their keys:
 * claim_reward_close_timeout maps to claimRewardCloseTimeoutSeconds.
 */
data class MetaDTO(
    @SerializedName("app_id") val appId: String,
    @SerializedName("app_store_id") val appStoreId: String,
    @SerializedName("title") val title: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("bundle_id") val bundleId: String?,
    @SerializedName("publisher_id") val publisherId: String?,
    @SerializedName("publisher_name") val publisherName: String?,
    @SerializedName("user_agent") val userAgent: String?,
    @SerializedName("region") val region: String?,
    @SerializedName("test_mode_enabled") val testModeEnabled: Boolean?,
    @SerializedName("offline_appsheet_enabled") val offlineAppSheetEnabled: Boolean?,
    @SerializedName("claim_reward_close_enabled") val claimRewardCloseEnabled: Boolean?,
    @SerializedName("claim_reward_close_timeout") val claimRewardCloseTimeoutSeconds: Int?,
    @SerializedName("claim_reward_automatic_appsheet_enabled") val claimRewardAutomaticAppsheetEnabled: Boolean?,
    @SerializedName("claim_reward_automatic_appsheet_delay") val claimRewardAutomaticAppsheetDelaySeconds: Int?,
    @SerializedName("playback_skip_enabled") val playbackSkipEnabled: Boolean?,
    @SerializedName("playback_skip_delay") val playbackSkipDelaySeconds: Int?,
    @SerializedName("ttl") val ttl: Int?
)
