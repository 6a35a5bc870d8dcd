/*
 * Holds a target app's store id plus an optional icon URL and store name.
 */
package app.storable

data class StorableTargetApp(
    @JvmField val storeId: String,
    @JvmField val iconUrl: String?,
    @JvmField val storeName: String?
)
