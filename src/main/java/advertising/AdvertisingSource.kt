/*
 * Three media source strings for one ad, labelled high, med and low.
 */
package advertising

import java.io.Serializable

data class AdvertisingSource(
    val high: String,
    val med: String,
    val low: String
) : Serializable {

    companion object
}
