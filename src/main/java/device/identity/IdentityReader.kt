package device.identity

import ads.dto.MetaDto
import app.ads.CoreApi

class IdentityReader(private val storage: CoreApi) {
    /**
     * Returns null when no manifest config, manifest or meta is present.
     */
    fun getCookie(): MetaDto? = storage.getManifestConfig()?.manifest?.meta
}
