/*
 * Holds one stored advertising event, tying an ad id to a timestamp, event type, tracker, payload,
 * session and cookie. Every field is a non-null String or Long. equals and hashCode compare all
 * eight fields, so duplicate rows compare equal.
 */
package io.tormera.sdk.internal.storage.database

internal class StorableAdvertisingEvent(
    @JvmField val id: String,
    @JvmField val adId: String,
    @JvmField val timestamp: Long,
    @JvmField val eventType: String,
    @JvmField val tracker: String,
    @JvmField val payload: String,
    @JvmField val sessionId: String,
    @JvmField val cookieId: String) {

    override fun toString(): String {
        return "StorableAdvertisingEvent(id=$id, adId=$adId, timestamp=$timestamp, eventType=$eventType," +
                " tracker=$tracker, payload=$payload, sessionId=$sessionId, cookieId=$cookieId)"
    }

    /**
     * Folds all eight fields with multiplier 31, starting from id. No null handling is needed
     * because every field is non-null.
     */
    override fun hashCode(): Int {
        var h = id.hashCode()

        h = 31 * h + adId.hashCode()
        // A Long's hashCode XORs its upper and lower 32 bits, so timestamps that differ only by
        // multiples of 2^32 hash the same here.
        h = 31 * h + timestamp.hashCode()
        h = 31 * h + eventType.hashCode()
        h = 31 * h + tracker.hashCode()
        h = 31 * h + payload.hashCode()
        h = 31 * h + sessionId.hashCode()
        h = 31 * h + cookieId.hashCode()

        return h
    }

    /**
     * Every field must match. Two events with the same id but different payloads are therefore not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is StorableAdvertisingEvent)
            return false

        if (id != other.id)
            return false
        if (adId != other.adId)
            return false
        if (timestamp != other.timestamp)
            return false
        if (eventType != other.eventType)
            return false
        if (tracker != other.tracker)
            return false
        if (payload != other.payload)
            return false
        if (sessionId != other.sessionId)
            return false
        if (cookieId != other.cookieId)
            return false

        return true
    }
}
