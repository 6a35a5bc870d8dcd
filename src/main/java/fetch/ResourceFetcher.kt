package fetch

import ads.manifest.ManifestException
import java.io.InputStream

/**
 * Loads the body of an [HttpRequest] as text or as a stream.
 */
interface ResourceFetcher {
    @Throws(ManifestException::class)
    suspend fun fetchText(request: HttpRequest): String

    @Throws(ManifestException::class)
    suspend fun fetchStream(request: HttpRequest): InputStream
}
