/*
 * Models a request as a URL and headers, either a GET or a POST carrying a JSON string body.
 */
package fetch

import java.net.URL

sealed class HttpRequest(
    val url: URL,
    val headers: Map<String, String>
) {
    class GetRequest(url: URL, headers: Map<String, String>): HttpRequest(url, headers)

    class PostRequest(url: URL, headers: Map<String, String>, val bodyJson: String): HttpRequest(url, headers)
}
