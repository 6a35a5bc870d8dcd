/*
 * Describes one ad: its media sources, trackers, playback config, auction data and target app,
 * plus a mutable outdated flag and asset state. Every nested type is Serializable, so the whole
 * object can be Java-serialized.
 */
package advertising

import java.io.Serializable

/**
 * isOutdated and asset are var constructor properties, so they take part in the generated equals
 * and hashCode, and reassigning them changes equality.
 */
data class Advertising(
    val id: String,
    val type: Int,
    val contentType: String,
    val duration: Int,
    val source: AdvertisingSource,
    val tracker: AdvertisingTracker,
    val config: AdvertisingConfig,
    val auction: AdvertisingAuction,
    val targetApp: TargetApp,
    val campaignId: String?,
    var isOutdated: Boolean,
    var asset: Asset
) : Serializable {

    /**
     * Asset loading state is one of three cases: Empty, Ready with its path, or Failed holding the
     * error. Being sealed, a when over it needs no else branch.
     */
    sealed class Asset : Serializable {

        object Empty : Asset()

        class Ready(val assetPath: String) : Asset()

        class Failed(val error: Throwable) : Asset()

        companion object
    }

    companion object;

    /**
     * Replaces the generated toString so that type prints through AdTypes.toFormatName instead of
     * as the raw Int.
     */
    override fun toString(): String {
        return "Advertising(" +
                "id=$id, " +
                "type=${AdTypes.toFormatName(type)}, " +
                "contentType=$contentType, " +
                "duration=$duration, " +
                "source=$source, " +
                "tracker=$tracker, " +
                "config=$config, " +
                "auction=$auction, " +
                "targetApp=$targetApp, " +
                "campaignId=$campaignId, " +
                "isOutdated=$isOutdated, " +
                "asset=$asset" +
                ")"
    }
}
