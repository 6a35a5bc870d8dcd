/*
 * Maps the JSON keys store_id, icon and store_name through Gson.
 */
package dto

import com.google.gson.annotations.SerializedName

data class TargetAppDTO(
    @SerializedName("store_id") val storeId: String,
    @SerializedName("icon") val iconUrl: String?,
    @SerializedName("store_name") val storeName: String?
)
