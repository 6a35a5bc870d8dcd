package fetch

import android.net.Uri
import com.google.gson.Gson
import fetch.HttpRequest.GetRequest
import fetch.HttpRequest.PostRequest
import java.net.MalformedURLException
import java.net.URL

/**
 * Builds HTTP requests to interact with a web server.
 *
 * @param url The URL of the HTTP request.
 * @param parameters A map containing the parameters of the HTTP request. Defaults to an empty map.
 * @param headers A map containing the headers of the HTTP request. Defaults to an empty map.
 * @param body The data to be sent in the body of the HTTP request. Defaults to null.
 */
class RequestBuilder(
    val url: String,
    private val parameters: Map<String, String> = emptyMap(),
    private val headers: Map<String, String> = emptyMap(),
    private val body: Any? = null
) {

    /**
     * Converts the URL [String] to a [HttpRequest], a POST request when a body is set.
     *
     * @return The built [HttpRequest].
     * @throws MalformedURLException If the URL [String] is invalid or unsupported.
     */
    fun toRequest(): HttpRequest {
        return try {
            // The URL is rewritten only when parameters are given, so without them the string
            // passes through untouched.
            val url = if (parameters.isNotEmpty()) buildUrl() else this@RequestBuilder.url

            val urlAsURL = URL(url)

            // Any non-null body, even an empty object, makes this a POST.
            if (body != null) {
                val bodyJson = Gson().toJson(body)

                PostRequest(url = urlAsURL, headers = headers, bodyJson = bodyJson)
            } else {
                GetRequest(url = urlAsURL, headers = headers)
            }
        } catch (e: UnsupportedOperationException) {
            throw MalformedURLException("Unsupported: ${e.message}")
        }
    }

    /**
     * Builds a new URL by adding the given parameters to the original URL.
     * Existing query parameters are kept unless a parameter with the same name is given, which replaces them.
     *
     * @return The new URL as a [String].
     */
    private fun buildUrl(): String {
        val uri = Uri.parse(url)
        val rawUrl = uri.buildUpon()
        // Existing names that are also passed in are dropped so the new value wins. For
        // "a?x=1&y=2" with x=3, the result is "a?y=2&x=3". Repeated names keep only their first
        // value.
        val rawParameters = (uri.queryParameterNames?.filter { !parameters.containsKey(it) }
            ?.associateWith { uri.getQueryParameter(it) } ?: emptyMap()) + parameters
        // The query is cleared first so the merged set is not appended after the old one.
        val url = rawUrl.clearQuery()
        rawParameters.forEach { url.appendQueryParameter(it.key, it.value) }
        return url.build().toString()
    }

}
