/*
 * Builds a manifest request from session and device data, fetches it over HTTP and parses the JSON
 * into a ManifestDTO. fetchManifest counts stored impression events, merges that count with device
 * parameters as query values and adds the API key header. It then passes the response text to
 * parseManifest. Failures are logged and then rethrown as ManifestException.
 */
package ads.manifest

import ads.dto.ManifestDTO
import advertising.EventType
import android.content.Context
import app.ads2.SdkComponents
import app.log.DeviceInfo
import app.log.Logger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import fetch.RequestBuilder
import fetch.ResourceFetcher

/**
 * Loads and parses advertising manifests from the ad service API.
 */
class ManifestLoader(
    private val apiKey: String,
    private val repository: SdkComponents,
    private val httpClient: ResourceFetcher,
    private val logger: Logger,
) {

    suspend fun fetchManifest(context: Context): ManifestDTO {
        // The device parameters are added last, so a device key named impressions_count would
        // replace the counted value.
        val manifestQueries = mapOf(
            "impressions_count" to repository.getSessionRepository()
                .getEvents()
                .filter { it.eventType == EventType.IMPRESSION }
                .size
                .toString()
        ) + DeviceInfo.provider.deviceParams(context)

        val manifestHeaders = mapOf("apiKey" to apiKey)

        // When the tormera.server system property is set, it overrides the production base URL.
        val request = RequestBuilder(
            url = (System.getProperty("tormera.server") ?: "https://api.prod.adservice.example") + "/api/v1/manifest/",
            parameters = manifestQueries,
            headers = manifestHeaders
        ).toRequest()

        return try {
            val response = httpClient.fetchText(request)
            parseManifest(response)
        } catch (e: ManifestException) {
            logger.error("Manifest fetch failed: ${e.message}")
            throw e
        } catch (e: JsonSyntaxException) {
            logger.error("Manifest JSON parse failed: ${e.message}")
            throw ManifestException.SerializationException(reason = ErrorCode.DATA_SERIALIZATION_FAILED, e.message)
        }
    }

    fun parseManifest(json: String): ManifestDTO {
        return Gson().fromJson(json, ManifestDTO::class.java)
    }
}
