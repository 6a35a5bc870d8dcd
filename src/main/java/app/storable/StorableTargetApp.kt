package app.storable

/**
 * Only storeId is required; the icon and store name may be null.
 */
data class StorableTargetApp(
    val storeId: String,
    val iconUrl: String?,
    val storeName: String?
)
