/*
 * Returns the tracker list that an Advertising holds for one event type.
 */
package advertising

fun Advertising.trackersOf(type: EventType): List<String> {
    // The when covers every EventType value and has no else, so adding an enum value stops
    // compilation until a branch is added here.
    return when (type) {
        EventType.IMPRESSION -> tracker.impression
        EventType.REWARD_CLICK -> tracker.rewardClick
        EventType.REWARD_IMPRESSION -> tracker.rewardImpression
        EventType.SKIP -> tracker.skip
        EventType.AD_REWARD -> tracker.adReward
        EventType.VIDEO_START -> tracker.videoStart
        EventType.VIDEO_1ST_QUARTILE -> tracker.video1stQuartile
        EventType.VIDEO_MIDPOINT -> tracker.videoMidpoint
        EventType.VIDEO_3RD_QUARTILE -> tracker.video3rdQuartile
        EventType.VIDEO_END -> tracker.videoEnd
    }
}
