/*
 * Resolves a url to a LocalImage by trying the cache first and downloading only when that fails. A
 * download is fetched as a stream and passed to the cache, which stores and decodes it.
 */
package app.image

import fetch.RequestBuilder
import fetch.ResourceFetcher
import app.log.Logger

internal class CachingImageLoader(
    private val httpClient: ResourceFetcher,
    private val cache: ImageCache,
    private val logger: Logger,
) : ImageSource {

    override suspend fun resolve(url: String): LocalImage {
        logger.log("load - url = $url")
        var result = resolveSync(url)
        // A cache hit returns at once, without any network request.
        if (result.result.isSuccess) {
            return result
        }
        try {
            logger.log("download - url = $url")
            val request = RequestBuilder(url = url).toRequest()
            val stream = httpClient.fetchStream(request)
            val bitmap = cache.decodeStream(stream, url)
            result = LocalImage(url, Result.success(bitmap))
        } catch (e: Exception) {
            // Any exception from building the request, fetching or decoding becomes a failure
            // result instead of being thrown.
            result = LocalImage(url, Result.failure(e))
        }
        return result
    }

    override fun resolveSync(url: String): LocalImage {
        logger.log("instantLoad - url = $url")
        return try {
            val bitmap = cache.decode(url)
            LocalImage(url, Result.success(bitmap))
        } catch (e: Exception) {
            logger.log("Image not found")
            LocalImage(url, Result.failure(e))
        }
    }
}
