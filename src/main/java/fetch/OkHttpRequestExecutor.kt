/*
 * Turns an HttpRequest into an OkHttp call, runs it and returns the response body as text or as a
 * stream. Both fetch methods share one private path that builds the request, adds a JSON body for
 * POSTs and executes it. Failed status codes, missing bodies and I/O failures become manifest
 * exceptions, with I/O messages cut down to a known phrase when one matches.
 */
package fetch

import ads.manifest.ErrorCode
import ads.manifest.ManifestException.ClientException
import ads.manifest.ManifestException.SerializationException
import ads.manifest.ManifestException.StatusCodeException
import app.log.Logger
import breath.NetworkMonitor
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException

/**
 * Executes requests using the specified HTTP client.
 *
 * @param httpClient The OkHttpClient instance used to execute requests.
 * @param networkMonitor Monitors the device's network connectivity.
 */
internal class OkHttpRequestExecutor(
    networkMonitor: NetworkMonitor,
    private val logger: Logger,
    private val httpClient: OkHttpClient
): ResourceFetcher {

    override suspend fun fetchText(request: HttpRequest): String {
        logger?.i("makeRequest - url = ${request.url}")
        // string() reads the whole body into memory and closes it.
        return executeRequest(request).string()
    }

    override suspend fun fetchStream(request: HttpRequest): InputStream {
        logger?.i("makeFileRequest - url = ${request.url}")
        // The stream stays open, so the caller must close it to release the connection.
        return executeRequest(request).byteStream()
    }

    private suspend fun executeRequest(request: HttpRequest): ResponseBody {
        logger?.i("createRequest - headers = ${request.headers}")

        val requestBuilder = Request.Builder()
            .headers(request.headers.toHeaders())
            .url(request.url)

        // Only POST requests get a body. A GET keeps the builder's default method.
        when (request) {
            is HttpRequest.PostRequest -> {
                logger?.i("createRequest - body = ${request.bodyJson}")
                requestBuilder.post(
                    body = request.bodyJson.toRequestBody(
                        contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
                    )
                )
            }
            else -> { }
        }

        val okRequest = requestBuilder.build()

        return try {
            // execute() blocks the current thread until the response arrives, even though the
            // caller suspends.
            val result = httpClient.newCall(okRequest).execute()

            if (result.isSuccessful) {
                result.body
                    ?: throw SerializationException(
                        ErrorCode.INPUT_DATA_NULL_OR_ZERO_LENGTH, ""
                    )
                        .also { logger?.w(it, null) }
            } else {
                logger?.i("execute - not successful, statusCode = ${result.code}")
                // The body is closed before throwing so the connection is released. Only the
                // status code is reported.
                result.body?.close()
                throw StatusCodeException(result.code)
            }
        } catch (e: InterruptedIOException) {
            // InterruptedIOException is caught first because it is a subclass of IOException,
            // which would otherwise take timeouts.
            throw ClientException(buildErrorMessage(
                e, "Connection timed out",
                listOf("Failed to connect to api.prod.sample-host.example"))
            ).also { logger?.w(it, null) }
        } catch (e: IOException) {
            throw ClientException(buildErrorMessage(
                e, "IOException",
                listOf(
                    "Unable to resolve host \"api.prod.sample-host.example\"",
                    "Failed to connect to api.prod.sample-host.example",
                    "SSL handshake aborted",
                    "Failure in SSL library, usually a protocol error error:10000458:SSL routines:OPENSSL_internal:TLSV1_ALERT_UNRECOGNIZED_NAME"
                )
            )).also { logger?.w(it, null) }
        }
    }

    private fun buildErrorMessage(
        e: Exception, defaultValue: String, constData: List<String>
    ): String {
        // A null message yields only the default text, for example "Connection timed out".
        val messageLowerCase = (e.message?.lowercase() ?: return defaultValue)
        // The first listed phrase found in the lowercased message replaces the raw text. If none
        // matches, the full original message is kept, giving "IOException: " followed by that
        // message.
        val errorMessage = constData.find { messageLowerCase.contains(it.lowercase()) } ?: e.message
        return "$defaultValue: $errorMessage"
    }

}
