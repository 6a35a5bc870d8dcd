/*
 * Tracker string lists for an ad, one list for each EventType value. trackersOf picks the list
 * that matches a given event type.
 */
package advertising

import java.io.Serializable

data class AdvertisingTracker(
    val impression: List<String>,
    val rewardClick: List<String>,
    val rewardImpression: List<String>,
    val skip: List<String>,
    val adReward: List<String>,
    val videoStart: List<String>,
    val video1stQuartile: List<String>,
    val videoMidpoint: List<String>,
    val video3rdQuartile: List<String>,
    val videoEnd: List<String>
) : Serializable {

    companion object
}
