/*
 * Holds three optional strings under the JSON keys high, med and low.
 */
package dto

import com.google.gson.annotations.SerializedName

data class UrlsDTO(
    @SerializedName("high") val high: String?,
    @SerializedName("med") val med: String?,
    @SerializedName("low") val low: String?
)
