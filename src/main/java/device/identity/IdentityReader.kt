package device.identity

import dto.MetaDTO
import app.ads.CoreApi

class IdentityReader(private val storage: CoreApi) {
    /**
     * Returns null when no manifest config, manifest or meta is present.
     */
    fun getCookie(): MetaDTO? = storage.getTrackerSettings()?.manifest?.meta
}
