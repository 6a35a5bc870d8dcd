/*
 * Holds an ad asset's missing flag and two optional paths as Java fields.
 */
package app.storable

data class StorableAdAsset(
    @JvmField val isMissing: Boolean = false,
    @JvmField val contentPath: String? = null,
    @JvmField val assetPath: String? = null
)
