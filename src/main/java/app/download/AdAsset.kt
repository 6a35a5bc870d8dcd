/*
 * Holds a remote ad asset's id, source URL and outdated flag.
 */
package app.download

data class AdAsset(
    val id: String,
    val isOutdated: Boolean,
    val url: String,
)
