package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object AppTypography {
    /**
     * Only the arguments passed here are set; the others keep the defaults. The two bold styles are
     * 16sp with a 24sp line height, the normal style is 14sp with 0.1sp letter spacing.
     */
    @JvmField
    val typography = Typography(
        h1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 24.sp),
        h2 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Default, letterSpacing = 0.sp, lineHeight = 24.sp),
        body1 = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default, letterSpacing = 0.1.sp, lineHeight = 24.sp),
    )
}
