/*
 * Invokes a composable lambda with a skippable updater, composer and change flags, then opens two
 * nested replaceable groups that the caller must end, inner first.
 */
package app.buttons;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;

import kotlin.jvm.functions.Function3;

public final class ComposableInvoker {
    public static void invokeWithUpdater(int changed, Function3 function3, SkippableUpdater updater, Composer composer, int groupKey, int nestedGroupKey) {
        function3.invoke(updater, composer, changed);
        composer.startReplaceableGroup(groupKey);
        composer.startReplaceableGroup(nestedGroupKey);
    }
}
