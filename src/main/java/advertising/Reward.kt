/*
 * Serializable record of one ad reward, whose claimed flag can change after creation.
 */
package advertising

import java.io.Serializable

data class Reward(
    val id: String,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: Advertising
) : Serializable {

    /**
     * Takes the reward id from the ad's objectId.
     */
    constructor(ad: ShowableAd, claimed: Boolean, timestamp: Long) : this(
        id = ad.objectId,
        claimed = claimed,
        timestamp = timestamp,
        advertising = ad.advertising
    )

    companion object
}
