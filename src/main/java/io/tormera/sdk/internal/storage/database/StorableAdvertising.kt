/*
 * Holds one stored ad record: a required id, type, contentType and duration, plus optional nested
 * parts and an outdated flag. equals and hashCode are value-based over all twelve fields, so two
 * separately loaded copies of the same row compare equal. @JvmField makes each property a plain
 * public field for Java callers.
 */
package io.tormera.sdk.internal.storage.database

import app.storable.StorableAdAsset
import app.storable.StorableAdAuction
import app.storable.StorableAdConfig
import app.storable.StorableAdSource
import app.storable.StorableAdTracker
import app.storable.StorableTargetApp

internal class StorableAdvertising(
    @JvmField val id: String,
    @JvmField val type: String,
    @JvmField val contentType: String,
    @JvmField val duration: Int,
    @JvmField val source: StorableAdSource?,
    @JvmField val tracker: StorableAdTracker?,
    @JvmField val config: StorableAdConfig?,
    @JvmField val auction: StorableAdAuction?,
    @JvmField val targetApp: StorableTargetApp?,
    @JvmField val asset: StorableAdAsset?,
    @JvmField val campaignId: String?,
    @JvmField val isOutdated: Boolean) {

    override fun toString(): String {
        return "StorableAdvertising(id=$id, type=$type, contentType=$contentType, duration=$duration," +
                " source=$source, tracker=$tracker, config=$config, auction=$auction, targetApp=$targetApp," +
                " asset=$asset, campaignId=$campaignId, isOutdated=$isOutdated)"
    }

    /**
     * A 31-multiplier fold that starts from id and adds fields in declaration order. Reordering
     * the steps changes every hash value.
     */
    override fun hashCode(): Int {
        var h = id.hashCode()

        h = 31 * h + type.hashCode()
        h = 31 * h + contentType.hashCode()
        // An Int's hashCode is its own value, so a duration of 30 adds 30 at this step.
        h = 31 * h + duration.hashCode()

        // A null optional part contributes 0, the same as a present part whose hash is 0. equals
        // still tells the two apart.
        h = 31 * h + (source?.hashCode() ?: 0)
        h = 31 * h + (tracker?.hashCode() ?: 0)
        h = 31 * h + (config?.hashCode() ?: 0)
        h = 31 * h + (auction?.hashCode() ?: 0)
        h = 31 * h + (targetApp?.hashCode() ?: 0)
        h = 31 * h + (asset?.hashCode() ?: 0)
        h = 31 * h + (campaignId?.hashCode() ?: 0)

        // Added last, so two records that differ only in isOutdated have hashes exactly 1 apart.
        h = 31 * h + if (isOutdated) 1 else 0

        return h
    }

    /**
     * Compares the same fields in the same order as hashCode. Nested parts are compared with their
     * own equals, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is StorableAdvertising)
            return false

        if (id != other.id)
            return false
        if (type != other.type)
            return false
        if (contentType != other.contentType)
            return false
        if (duration != other.duration)
            return false

        if (source != other.source)
            return false
        if (tracker != other.tracker)
            return false
        if (config != other.config)
            return false
        if (auction != other.auction)
            return false
        if (targetApp != other.targetApp)
            return false
        if (asset != other.asset)
            return false
        if (campaignId != other.campaignId)
            return false

        if (isOutdated != other.isOutdated)
            return false

        return true
    }
}
