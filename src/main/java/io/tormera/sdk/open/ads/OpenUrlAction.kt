/*
 * Click handler that parses the given URL and starts an ACTION_VIEW activity for it from the ad
 * activity, with no options bundle.
 */
package io.tormera.sdk.open.ads

import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat

internal class OpenUrlAction(private val activity: AdActivity) : (String) -> Unit {
    override fun invoke(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        ContextCompat.startActivity(activity, browserIntent, null)
    }
}
