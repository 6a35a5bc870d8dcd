package app.storable

/**
 * Holds three variants of one source, labelled high, med and low.
 */
data class StorableAdSource(
    val high: String,
    val med: String,
    val low: String
)
