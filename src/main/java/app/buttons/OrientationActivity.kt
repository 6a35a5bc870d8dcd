/*
 * Carries the launching screen's orientation into a new activity. putOrientationExtra stores
 * sensor landscape or sensor portrait to match the caller's current configuration. onCreate in
 * subclasses then locks to that value, so the extra must be set on the intent before the activity
 * is started.
 */
package app.buttons

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity

internal abstract class OrientationActivity: ComponentActivity() {

    companion object {

        private const val KEY_ORIENTATION = "pAOK"

        fun Intent.putOrientationExtra(activity: Activity) {
            val orientation =
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            putExtra(KEY_ORIENTATION, orientation)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without the extra falls back to fixed portrait, not sensor portrait.
        requestedOrientation = intent.getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
