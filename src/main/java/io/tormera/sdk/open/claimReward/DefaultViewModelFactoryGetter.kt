/*
 * Function object returning the wrapped activity's default view model factory, read fresh on every
 * call.
 */
package io.tormera.sdk.open.claimReward

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryGetter(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
