package ad.request;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.compose.runtime.Composer;

/**
 * Creates and controls one media player used for ad playback.
 */
public interface PlayerController {
    MediaPlayer createPlayer(Context context, StereoBalance stereoBalance, Composer composer, int index);

    void setMuted(boolean muted);

    void release();

    void pause();

    void play();
}
