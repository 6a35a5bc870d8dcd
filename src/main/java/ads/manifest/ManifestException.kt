/*
 * Groups the failures of a manifest fetch into client errors, response parsing errors and
 * unacceptable HTTP status codes, and the last two add a fixed label to the message.
 */
package ads.manifest

sealed class ManifestException(override val message: String) : Exception(message) {

    class ClientException(message: String) : ManifestException(message)

    class SerializationException(reason: ErrorCode, message: String?) :
        ManifestException("ResponseSerializationFailed: $reason $message")

    class StatusCodeException(code: Int) :
        ManifestException("UnacceptableStatusCode: $code")
}
