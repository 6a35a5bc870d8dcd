/*
 * Reads the ANDROID_ID secure setting through the context's content resolver on every call, with
 * nothing cached.
 */
package device.identity

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

class AndroidIdProvider(private val context: Context) {
    fun getAndroidId(): String {
        @SuppressLint("HardwareIds")
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return androidId
    }
}
