package app.storable

/**
 * Skip and prompt settings are optional; audioMuted is required.
 */
data class StorableAdConfig(
    val cpi: Double,
    val skip: StorableAdSkip?,
    val prompt: StorableAdPrompt?,
    val audioMuted: Boolean
)
