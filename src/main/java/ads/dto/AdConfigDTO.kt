/*
 * Holds an ad's pricing value and its optional playback settings, which Gson fills from JSON using
 * the snake_case key named in each SerializedName annotation.
 */
package ads.dto

import com.google.gson.annotations.SerializedName

data class AdConfigDTO(
    @SerializedName("cpi") val cpi: Double,
    @SerializedName("config") val config: ConfigDTO?
) {
    /**
     * ManifestDTO reuses this nested type as its global ads config.
     */
    data class ConfigDTO(
        @SerializedName("skip_enabled") val skipEnabled: Boolean?,
        @SerializedName("skip_countdown") val skipCountdown: Int?,
        @SerializedName("skip_delay") val skipDelay: Int?,
        @SerializedName("prompt_playback") val promptPlayback: Boolean?,
        @SerializedName("prompt_dismiss") val promptDismiss: Boolean?,
        @SerializedName("audio_muted") val audioMuted: Boolean?
    )
}
