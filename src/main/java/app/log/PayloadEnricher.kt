/*
 * Assembles the flat string map sent with each tracked event. It combines the SDK version and
 * timestamp, connectivity from the network monitor, and app metadata from the stored tracker
 * settings. It then adds device details from DeviceInfo, ad fields when an ad is given, and an
 * event object id when present.
 */
package app.log

import advertising.Advertising
import advertising.ConnectionState
import android.content.Context
import app.settings.ConfigStore
import breath.NetworkMonitor

data class PayloadEnricher
internal constructor(
    private val monitor: NetworkMonitor,
    private val storage: ConfigStore,
    private val sdkVersion: String) {

    fun enrich(context: Context, advertising: Advertising?, eventObjectId: String?, connectionState: ConnectionState?, timestamp: String): Map<String, String> {
        val manifestConfig = storage.getTrackerSettings()
        val isTestMode = manifestConfig?.manifest?.meta?.testModeEnabled ?: false
        // An explicit connection state takes precedence. Otherwise the monitor's current
        // connectivity picks ONLINE or OFFLINE, so source and has_connection can disagree when a
        // caller passes a state.
        val source =
            connectionState ?: if (monitor.state.connected) ConnectionState.ONLINE else ConnectionState.OFFLINE

        // When the settings or their meta are missing, every meta-derived field becomes an empty
        // string and test mode becomes false.
        val result = mutableMapOf(
            "sdk_version" to sdkVersion,
            "timestamp" to timestamp,
            "has_connection" to monitor.state.connected.toString(),
            "source" to source.name.lowercase(),
            "is_test_mode" to isTestMode.toString(),
            "country" to (manifestConfig?.manifest?.meta?.region ?: ""),
            "app_id" to (manifestConfig?.manifest?.meta?.appId ?: ""),
            "bundle_id" to (manifestConfig?.manifest?.meta?.bundleId ?: ""),
            "app_name" to (manifestConfig?.manifest?.meta?.title ?: ""),
            "user_agent" to (manifestConfig?.manifest?.meta?.userAgent ?: ""),
            "publisher_id" to (manifestConfig?.manifest?.meta?.publisherId ?: ""),
        )
        // Device keys are added after the base keys, so a shared key would overwrite the earlier
        // value; the names shown here do not overlap.
        result.putAll(DeviceInfo.provider.deviceParams(context))

        if (advertising != null) {
            // ad_format is video whenever the ad has any type and empty otherwise, while ad_type
            // is always rewarded.
            result.putAll(
                mapOf(
                    "ad_id" to advertising.id,
                    "ad_type" to "rewarded",
                    "ad_format" to if (advertising.type == null) { "" } else { "video" },
                    "campaign_id" to (advertising.campaignId ?: "")
                )
            )
        }

        // Only set this if present (don't pass null as value)
        eventObjectId?.let { result.put("event_object_id", it) }

        return result
    }
}
