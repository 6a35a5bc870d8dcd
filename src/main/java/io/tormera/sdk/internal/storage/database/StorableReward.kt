/*
 * Holds one stored reward: its id, whether it has been claimed, a timestamp, and the Advertising
 * it came from. equals and hashCode cover all four fields.
 */
package io.tormera.sdk.internal.storage.database

import advertising.Advertising

internal class StorableReward(
    @JvmField val id: String,
    @JvmField val claimed: Boolean,
    @JvmField val timestamp: Long,
    @JvmField val advertising: Advertising) {

    override fun toString(): String {
        return "StorableReward(id=$id, claimed=$claimed, timestamp=$timestamp, advertising=$advertising)"
    }

    override fun hashCode(): Int {
        var h = id.hashCode()

        // claimed adds 1 or 0, so an unclaimed and a claimed copy of the same reward differ in
        // hash and are not equal.
        h = 31 * h + (if (claimed) 1 else 0)
        h = 31 * h + timestamp.hashCode()

        // This step depends on Advertising's own hashCode. Two rewards are equal only as far as
        // Advertising's equals treats their ads as equal.
        h = 31 * h + advertising.hashCode()

        return h
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is StorableReward)
            return false

        if (id != other.id)
            return false
        if (claimed != other.claimed)
            return false
        if (timestamp != other.timestamp)
            return false
        if (advertising != other.advertising)
            return false

        return true
    }
}
