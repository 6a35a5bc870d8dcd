package ad.overlay

import advertising.ShowableAd
import app.ads2.SessionState
import app.ads3.AdListener
import app.log.Logger
import kotlinx.coroutines.CoroutineDispatcher

data class AdContext(
    val logger: Logger,
    val repository: SessionState,
    val appSheet: AdListener,
    val ad: ShowableAd,
    val mainDispatcher: CoroutineDispatcher
) {
    /**
     * Declared in the body, so it has no effect on equals, hashCode or copy.
     */
    var isInitialized = false
}
