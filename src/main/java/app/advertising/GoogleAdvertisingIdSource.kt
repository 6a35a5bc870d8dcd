/*
 * Returns the device's Google advertising id, or an empty string if the id is null or the lookup
 * throws any exception.
 */
package app.advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class GoogleAdvertisingIdSource(private val context: Context) : Identifiable {
    override fun getId(): String {
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adInfo.id ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
