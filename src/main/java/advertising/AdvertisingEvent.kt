/*
 * One ad event, linked to its ad through adId and carrying session and cookie ids. Unlike the ad
 * types, it is not Serializable.
 */
package advertising

data class AdvertisingEvent(
    val id: String,
    val adId: String,
    val timestamp: String,
    val eventType: EventType,
    val tracker: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
) {

    companion object
}
