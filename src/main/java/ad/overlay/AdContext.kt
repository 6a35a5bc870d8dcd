package ad.overlay

import advertising.Reward
import advertising.ShowableAd
import android.app.Activity
import app.ads2.SdkComponents
import app.ads3.AdListener
import app.log.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

data class AdContext(
    val logger: Logger,
    val repository: SdkComponents,
    val appSheet: AdListener,
    val ad: ShowableAd,
    val mainDispatcher: CoroutineDispatcher
) {
    /**
     * Declared in the body, so it has no effect on equals, hashCode or copy.
     */
    var isInitialized = false

    /** Opens the app sheet for this ad's target app; completion runs if the sheet reports an error. */
    fun showOnlineAppSheet(activity: Activity, completion: () -> Unit) {
        isInitialized = true
        CoroutineScope(mainDispatcher).launch(block = ShowAppSheetCoroutine(this, Reward(ad, false, Date().time), activity, completion))
    }
}
