/*
 * Playback settings for one ad, where skip and prompt are nullable. The nested types are
 * Serializable, so they can travel inside Advertising.
 */
package advertising

import java.io.Serializable

data class AdvertisingConfig(
    val cpi: Double,
    val skip: Skip?,
    val prompt: Prompt?,
    val audioMuted: Boolean
) : Serializable {

    companion object;

    data class Prompt(
        val playback: Boolean,
        val dismiss: Boolean
    ) : Serializable {
        companion object
    }

    data class Skip(
        val countdown: Int,
        val delay: Int
    ) : Serializable {
        companion object
    }
}
