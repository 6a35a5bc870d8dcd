/*
 * Resolves a remote asset to a local path or a failure.
 */
package app.download

interface Fetcher {
    suspend fun fetch(asset: AdAsset): LocalAsset
}
