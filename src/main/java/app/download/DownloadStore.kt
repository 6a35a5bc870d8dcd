/*
 * Contract for finding, writing and deleting stored assets, where a null lookup means a miss.
 */
package app.download

import java.io.InputStream

interface DownloadStore {
    suspend fun find(url: String, assetId: String): AssetInfo?

    suspend fun writeStreamTo(url: String, stream: InputStream, assetId: String): AssetInfo

    suspend fun delete(adId: String)
}
