/*
 * Holds one stored analytics event: a name, a timestamp, session and cookie ids, and a payload
 * string, all non-null. equals and hashCode are value-based over all six fields.
 */
package io.tormera.sdk.internal.storage.database

internal class StorableAnalyticEvent(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val timestamp: Long,
    @JvmField val sessionId: String,
    @JvmField val cookieId: String,
    @JvmField val payload: String) {

    override fun toString(): String {
        return "StorableAnalyticEvent(id=$id, name=$name, timestamp=$timestamp, sessionId=$sessionId, cookieId=$cookieId, payload=$payload)"
    }

    /**
     * Same 31-multiplier fold as the other storage records, in declaration order from id to
     * payload.
     */
    override fun hashCode(): Int {
        var h = id.hashCode()

        h = 31 * h + name.hashCode()
        h = 31 * h + timestamp.hashCode()
        h = 31 * h + sessionId.hashCode()
        h = 31 * h + cookieId.hashCode()
        h = 31 * h + payload.hashCode()

        return h
    }

    /**
     * Compares the cheap string fields and the timestamp in declaration order, returning false at
     * the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is StorableAnalyticEvent)
            return false

        if (id != other.id)
            return false
        if (name != other.name)
            return false
        if (timestamp != other.timestamp)
            return false
        if (sessionId != other.sessionId)
            return false
        if (cookieId != other.cookieId)
            return false
        if (payload != other.payload)
            return false

        return true
    }
}
