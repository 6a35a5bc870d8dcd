/*
 * Writes a ViewConfiguration into the node through the companion's setter, enables reusing on a
 * second composer and wraps a third composer as a SkippableUpdater.
 */
package app.buttons;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.platform.ViewConfiguration;

public final class UpdaterHelper {
    public static SkippableUpdater updateWithConfiguration(ComposeUiNode$Companion companion, Composer updater, ViewConfiguration configuration, Composer skipping, Composer composer) {
        Updater.set_impl(updater, configuration, companion.getSetViewConfiguration());
        skipping.enableReusing();
        // Boxing yields the object form that callers such as invokeWithUpdater expect.
        return SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer));
    }
}
