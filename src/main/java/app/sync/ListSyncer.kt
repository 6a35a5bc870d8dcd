package app.sync

import advertising.Advertising

interface ListSyncer {
    /** Returns copies of the ads, each marked Ready or Failed by the fetch of its asset. */
    suspend fun resolveAdAssets(response: List<Advertising>): List<Advertising>
}
