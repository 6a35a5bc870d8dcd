/*
 * The ad event kinds that trackersOf maps to tracker lists.
 */
package advertising

enum class EventType {
    IMPRESSION,
    REWARD_CLICK,
    REWARD_IMPRESSION,
    SKIP,
    AD_REWARD,
    VIDEO_START,
    VIDEO_1ST_QUARTILE,
    VIDEO_MIDPOINT,
    VIDEO_3RD_QUARTILE,
    VIDEO_END;

    /**
     * Computed on each access with a locale-independent lowercase, e.g. VIDEO_1ST_QUARTILE gives
     * video_1st_quartile.
     */
    val lowerCaseName: String
        get() = name.lowercase()
}
