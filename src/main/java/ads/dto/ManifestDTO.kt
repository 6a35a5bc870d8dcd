/*
 * Gives the top-level shape of a manifest response: metadata, global config for ads, cache and
 * tracking, and an optional ad list, all read in one Gson pass.
 */
package ads.dto

import com.google.gson.annotations.SerializedName
import dto.MetaDTO

data class ManifestDTO(
    @SerializedName("meta") val meta: MetaDTO,
    @SerializedName("config") val config: ConfigDTO,
    @SerializedName("ads") val ads: List<AdDTO>?
) {
    data class ConfigDTO(
        @SerializedName("ads") val ads: ConfigTypesDTO<AdConfigDTO.ConfigDTO?>,
        @SerializedName("cache") val cache: ConfigTypesDTO<CacheConfigDTO?>,
        @SerializedName("tracker") val tracker: TrackerConfig?
    )
}
