package app.log

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The dispatchers that deliver callbacks to the host app. */
class DispatcherProvider {
    val uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    fun main(): CoroutineDispatcher = Dispatchers.Main
}
