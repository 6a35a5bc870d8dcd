package app.storable

/**
 * Every field has a default, so an empty instance can be built with no arguments.
 */
data class StorableAdAsset(
    val isMissing: Boolean = false,
    val contentPath: String? = null,
    val assetPath: String? = null
)
