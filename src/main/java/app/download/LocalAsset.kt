/*
 * Outcome of fetching one asset: the local path or the failure.
 */
package app.download

data class LocalAsset(
    val id: String,
    val source: String,
    val state: Result<String>,
)
