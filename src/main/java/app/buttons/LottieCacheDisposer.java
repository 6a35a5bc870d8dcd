/*
 * Holds a Context and, when Compose disposes the effect that returned this object, clears Lottie's
 * composition cache for that Context.
 */
package app.buttons;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectResult;

import com.airbnb.lottie.LottieCompositionFactory;

public final class LottieCacheDisposer implements DisposableEffectResult {
    public final Context context;

    public LottieCacheDisposer(Context context) {
        this.context = context;
    }

    public void dispose() {
        LottieCompositionFactory.clearCache(this.context);
    }
}
