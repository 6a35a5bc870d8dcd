/*
 * Wraps a config payload of any type under a single JSON key, global.
 */
package ads.dto

import com.google.gson.annotations.SerializedName

data class ConfigTypesDTO<T>(@SerializedName("global") val global: T?)
