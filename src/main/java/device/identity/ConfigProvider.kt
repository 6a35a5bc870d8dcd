/*
 * Returns the stored tracker settings' manifest meta, or null when any step is missing.
 */
package device.identity

import dto.MetaDTO
import app.ads.CoreApi

class ConfigProvider(private val storage: CoreApi) {
    fun getMeta(): MetaDTO? = storage.getTrackerSettings()?.manifest?.meta
}
