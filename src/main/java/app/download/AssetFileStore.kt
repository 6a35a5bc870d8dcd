/*
 * Keeps assets on a FileStore at paths of the form assetId/lastUrlSegment, which buildAssetPath
 * builds and checks. find only reports a file that already exists and is non-empty, and
 * writeStreamTo writes a fetched stream to that same path.
 */
package app.download

import app.log.Logger
import app.storage.FileStore
import java.io.FileNotFoundException
import java.io.InputStream

@Suppress("TooGenericExceptionCaught")
class AssetFileStore(
    private val fileSystem: FileStore,
    private val logger: Logger,
) : DownloadStore {
    override suspend fun find(url: String, assetId: String): AssetInfo? {
        return try {
            val totalPath = buildAssetPath(url, assetId)
            // A zero-length file counts as a miss, so the loader fetches it again.
            if (fileSystem.getSize(totalPath) == 0) {
                null
            } else {
                AssetInfo(assetPath = totalPath)
            }
        } catch (e: FileNotFoundException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override suspend fun writeStreamTo(url: String, stream: InputStream, assetId: String): AssetInfo {
        val totalPath = buildAssetPath(url, assetId)
        fileSystem.createDirectory(assetId)
        fileSystem.writeStream(stream, totalPath)
        return AssetInfo(assetPath = totalPath)
    }

    override suspend fun delete(adId: String) {
        try {
            fileSystem.delete(adId)
        } catch (e: FileNotFoundException) {
        }
    }

    // The asset is stored under its id directory, named after the last URL segment.
    fun buildAssetPath(url: String, assetId: String): String {
        // For a URL ending in /media/clip.mp4 and id 42, this gives 42/clip.mp4.
        val fileName = url.split('/').last()
        return "${requireSinglePathSegment(assetId)}/${requireSinglePathSegment(fileName)}"
    }

    private fun requireSinglePathSegment(name: String): String {
        // Rejects "..", either slash and NUL so that each part stays a single directory level.
        require(name != ".." && !name.contains('/') && !name.contains('\\') && !name.contains('\u0000')) {
            "Invalid asset path segment"
        }
        return name
    }
}
