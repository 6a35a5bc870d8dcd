package app.storable

/**
 * Each event has its own list of strings. Arrays use reference equality, so equals and hashCode of
 * this data class compare array identity, not contents.
 */
data class StorableAdTracker(
    val impression: Array<String>,
    val rewardClick: Array<String>,
    val rewardImpression: Array<String>,
    val skip: Array<String>,
    val adReward: Array<String>,
    val videoStart: Array<String>,
    val video1stQuartile: Array<String>,
    val videoMidpoint: Array<String>,
    val video3rdQuartile: Array<String>,
    val videoEnd: Array<String>
)
