package theme;

import androidx.compose.material.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public final class AppTypography {
    /**
     * Only the arguments passed here are set; the nulls keep the defaults. The two bold styles are
     * 16sp with a 24sp line height, the normal style is 14sp with 0.1sp letter spacing.
     */
    public static final Typography typography = new Typography(null,
            new TextStyle(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, null, TextUnitKt.getSp(24), null, 196441, null),
            new TextStyle(0L, TextUnitKt.getSp(16), FontWeight.Companion.getBold(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0), null, null, null, 0L, null, null, null, null, TextUnitKt.getSp(24), null, 196441, null),
            null, null, null, null, null, null,
            new TextStyle(0L, TextUnitKt.getSp(14), FontWeight.Companion.getNormal(), null, null, FontFamily.Companion.getDefault(), null, TextUnitKt.getSp(0.1d), null, null, null, 0L, null, null, null, null, TextUnitKt.getSp(24), null, 196441, null),
            null, null, null, null, 15865, null);
}
