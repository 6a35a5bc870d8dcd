/*
 * Holds string arrays for each ad event, covering impressions, rewards, skip and the video
 * milestones.
 */
package app.storable

/**
 * Because the fields are arrays, the generated equals compares them by reference, not by contents.
 */
data class StorableAdTracker(
    @JvmField val impression: Array<String>,
    @JvmField val rewardClick: Array<String>,
    @JvmField val rewardImpression: Array<String>,
    @JvmField val skip: Array<String>,
    @JvmField val adReward: Array<String>,
    @JvmField val videoStart: Array<String>,
    @JvmField val video1stQuartile: Array<String>,
    @JvmField val videoMidpoint: Array<String>,
    @JvmField val video3rdQuartile: Array<String>,
    @JvmField val videoEnd: Array<String>
)
