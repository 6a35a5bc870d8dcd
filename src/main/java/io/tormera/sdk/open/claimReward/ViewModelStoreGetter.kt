/*
 * Function object returning the wrapped activity's view model store each time it is called.
 */
package io.tormera.sdk.open.claimReward

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
