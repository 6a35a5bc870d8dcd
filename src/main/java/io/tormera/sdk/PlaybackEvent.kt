package io.tormera.sdk

/** The progress points of an ad's video that reach [ShowListener.onShowPlaybackEvent]. */
enum class PlaybackEvent {
    START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE;

    /** The name recorded in analytics, e.g. "first_quartile". */
    fun raw(): String = name.lowercase()
}
