package ad.request;

/**
 * Hears the playback progress of a video and its end.
 */
public interface PlaybackListener {
    void onProgress(float progress, float duration);
    void onFinish();
}
