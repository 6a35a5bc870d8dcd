/*
 * Builds a map of device and screen details that is merged into event payloads. The DeviceInfo
 * singleton fixes manufacturer, model and OS name once in its init block. Its single shared
 * DeviceParams instance reads those fields on every deviceParams call, along with the current
 * window size, orientation, default locale language and a device type taken from a string
 * resource.
 */
package app.log

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import io.tormera.sdk.R
import java.util.Locale

/** Provides device-related information added to event payloads. */
object DeviceInfo {
    val manufacturer: String
    val model: String

    @Suppress("MemberVisibilityCanBePrivate")
    val osName: String

    // Collects the device parameters for a payload.
    class DeviceParams {
        /**
         * Recomputes everything on each call, so size and orientation reflect the moment of the
         * call rather than a cached value.
         */
        fun deviceParams(
            context: Context,
        ): Map<String, String> {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()

            // API 30 and above measure the window minus system bars; older versions fall back to
            // the default display's metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                val windowInsets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())

                // Insets are counted even while the bars are hidden. For example, a 2400-high
                // window with a 100 top and 150 bottom inset reports 2150.
                displayMetrics.widthPixels = windowMetrics.bounds.width() -
                        (windowInsets.left + windowInsets.right)
                displayMetrics.heightPixels = windowMetrics.bounds.height() -
                        (windowInsets.top + windowInsets.bottom)
            } else {
                windowManager.defaultDisplay.getMetrics(displayMetrics)
            }

            val screenSize = Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // Any orientation other than landscape, including an undefined one, is reported as
            // portrait.
            val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                "landscape"
            } else {
                "portrait"
            }

            return mapOf(
                "platform" to "android",
                "device_make" to manufacturer,
                "device_model" to model,
                "os_name" to osName,
                "os_version" to Build.VERSION.RELEASE.toString(),
                "device_orientation" to orientation,
                "device_type" to context.resources.getString(R.string.device_type),
                "screen_width" to screenSize.first.toString(),
                "screen_height" to screenSize.second.toString(),
                "device_language" to Locale.getDefault().language,
            )
        }

    }

    /**
     * Created before the init block runs, which is harmless because deviceParams reads the fields
     * only when it is called.
     */
    val provider: DeviceParams = DeviceParams()

    /**
     * Values come from the fixed Build constants, so they stay the same for the life of the
     * process.
     */
    init {
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        osName = "android"
    }
}
