/*
 * Shows the app sheet for a reward from a coroutine launched by AdContext. The sheet's callback
 * does nothing when the sheet is shown and runs onDismiss only when the sheet reports an error.
 */
package ad.overlay

import android.app.Activity
import advertising.Reward
import app.ads3.AdCallback
import app.ads3.LoadError
import kotlinx.coroutines.CoroutineScope

class ShowAppSheetCoroutine(
    private val context: AdContext,
    private val sheetItem: Reward,
    private val activity: Activity,
    private val onDismiss: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    class AppSheetCallback(private val onDismiss: () -> Unit) : AdCallback {
        override fun onShown() {}

        override fun onError(error: LoadError) {
            onDismiss()
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        context.appSheet.showAd(sheetItem, activity, AppSheetCallback(onDismiss))
    }
}
