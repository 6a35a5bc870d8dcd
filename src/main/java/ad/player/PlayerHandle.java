/*
 * Wraps a MediaPlayer as the result of a Compose disposable effect, so disposing the effect
 * releases that player.
 */
package ad.player;

import android.media.MediaPlayer;

import androidx.compose.runtime.DisposableEffectResult;

public final class PlayerHandle implements DisposableEffectResult {

    public void dispose() {
        this.player.release();
    }

    public final MediaPlayer player;

    public PlayerHandle(MediaPlayer player) {
        this.player = player;
    }
}
