/*
 * Resolves an ad asset to a local file. It reuses the store's copy when one is present, and
 * otherwise fetches the asset through the httpClient and writes the stream through the same store.
 * Failures other than cancellation never escape fetch; they come back as a failed Result.
 */
package app.download

import app.log.Logger
import fetch.RequestBuilder
import fetch.ResourceFetcher
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CancellationException

class AssetLoaderImpl(
    private val httpClient: ResourceFetcher,
    private val cache: DownloadStore,
    private val logger: Logger,
) : Fetcher {
    override suspend fun fetch(asset: AdAsset): LocalAsset {
        val cachedLocalPath: AssetInfo? = cache.find(url = asset.url, assetId = asset.id)

        // A hit skips the network entirely and returns the existing path.
        if (cachedLocalPath != null) {
            return LocalAsset(
                id = asset.id,
                source = asset.url,
                state = Result.success(cachedLocalPath.assetPath),
            )
        }

        return try {
            val stream = httpClient.fetchStream(request = RequestBuilder(asset.url).toRequest())
            val newPath = cacheDownloaded(asset, stream)

            LocalAsset(
                id = asset.id,
                source = asset.url,
                state = Result.success(newPath),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LocalAsset(
                id = asset.id,
                source = asset.url,
                state = Result.failure(e),
            )
        }
    }

    @Throws(IOException::class)
    suspend fun cacheDownloaded(asset: AdAsset, stream: InputStream): String {
        val info = cache.writeStreamTo(
            asset.url,
            stream,
            assetId = asset.id,
        )

        return info.assetPath
    }
}
