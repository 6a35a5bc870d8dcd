/*
 * The SDK screens' Material theme, light or dark, with AppTypography; and the full-screen mode the
 * ad and claim screens use.
 */
package theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

private val LightColors = lightColors(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    background = Color.White,
    surface = Color(0xFFF5F5F5),
    onSurface = Color(0xFF212121),
    onSecondary = Color(0xFF212121),
    secondaryVariant = Color(0xFF616161),
)

private val DarkColors = darkColors(
    primary = Color(0xFF64B5F6),
    onPrimary = Color.Black,
    background = Color.Black,
    surface = Color(0xFF212121),
    onSurface = Color.White,
    onSecondary = Color.White,
    secondaryVariant = Color(0xFFBDBDBD),
)

@Composable
internal fun AppTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colors = if (darkTheme) DarkColors else LightColors,
        typography = AppTypography.typography,
        content = content,
    )
}

/** Hides the status and navigation bars; a swipe shows them for a moment. */
internal fun hideSystemBars(activity: Activity) {
    val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    controller.hide(WindowInsetsCompat.Type.systemBars())
}
