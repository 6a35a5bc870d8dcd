/*
 * Pairs each of four playback progress points reported by the player SDK with the tracking event
 * type to record when the video reaches that point.
 */
package ad.overlay;

import advertising.EventType;

import io.tormera.sdk.PlaybackEvent;

public enum PlaybackTracker {
    /**
     * The constants follow playback order, so their ordinal grows as more of the video has played.
     */
    START(PlaybackEvent.START, EventType.VIDEO_START),
    FIRST_QUARTILE(PlaybackEvent.FIRST_QUARTILE, EventType.VIDEO_1ST_QUARTILE),
    MIDPOINT(PlaybackEvent.MIDPOINT, EventType.VIDEO_MIDPOINT),
    THIRD_QUARTILE(PlaybackEvent.THIRD_QUARTILE, EventType.VIDEO_3RD_QUARTILE);

    public final PlaybackEvent playbackEvent;
    public final EventType trackingEvent;

    PlaybackTracker(PlaybackEvent playbackEvent, EventType trackingEvent) {
        this.playbackEvent = playbackEvent;
        this.trackingEvent = trackingEvent;
    }
}
