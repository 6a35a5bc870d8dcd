/*
 * Remembers a Box measure policy aligned to the top start, then opens a replaceable group on the
 * same composer.
 */
package app.buttons;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.layout.MeasurePolicy;

public final class BoxPolicies {
    public static MeasurePolicy topStartBoxPolicy(Alignment$Companion companion, boolean propagateMinConstraints, Composer composer, int changed, int groupKey) {
        MeasurePolicy policy = BoxKt.rememberBoxMeasurePolicy(companion.getTopStart(), propagateMinConstraints, composer, changed);
        // This group stays open on return, so the caller must end it.
        composer.startReplaceableGroup(groupKey);
        return policy;
    }
}
