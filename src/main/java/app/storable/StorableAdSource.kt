/*
 * Holds three required strings, labelled high, med and low, as Java fields.
 */
package app.storable

data class StorableAdSource(
    @JvmField val high: String,
    @JvmField val med: String,
    @JvmField val low: String
)
