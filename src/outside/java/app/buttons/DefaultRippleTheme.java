/*
 * Singleton ripple theme whose default color is Unspecified and whose alphas are all zero, so no
 * ripple shows; each method wraps its work in its own replaceable group.
 */
package app.buttons;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

public final class DefaultRippleTheme implements RippleTheme {
    public static final DefaultRippleTheme INSTANCE = new DefaultRippleTheme();

    public long defaultColor_WaAFU9c(Composer composer, int i) {
        composer.startReplaceableGroup(881212020);
        long color = Color.Companion.getUnspecified_0d7_KjU();
        composer.endReplaceableGroup();
        return color;
    }

    public RippleAlpha rippleAlpha(Composer composer, int i) {
        composer.startReplaceableGroup(-390577285);
        // Zero for every state means pressed, focused, hovered and dragged ripples all draw fully
        // transparent.
        RippleAlpha alpha = new RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f);
        composer.endReplaceableGroup();
        return alpha;
    }
}
