/*
 * Holds ad settings: cpi, optional skip and prompt parts, and a mute flag.
 */
package app.storable

data class StorableAdConfig(
    @JvmField val cpi: Double,
    @JvmField val skip: StorableAdSkip?,
    @JvmField val prompt: StorableAdPrompt?,
    @JvmField val audioMuted: Boolean
)
