/*
 * A named analytics event with a payload, timestamp, and session and cookie ids, not tied to any
 * ad.
 */
package advertising

data class AnalyticEvent(
    val id: String,
    val name: String,
    val timestamp: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
) {

    companion object
}
