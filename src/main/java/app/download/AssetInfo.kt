/*
 * Carries the store-relative path of one saved asset.
 */
package app.download

data class AssetInfo(
    val assetPath: String,
)
