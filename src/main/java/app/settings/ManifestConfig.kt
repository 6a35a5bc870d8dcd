/*
 * Pairs a manifest with the moment after which it counts as expired.
 */
package app.settings

import ads.dto.ManifestDTO
import java.util.Date

public data class ManifestConfig(
    public val expireAt: Date,
    public val manifest: ManifestDTO
) : StoredSetting
