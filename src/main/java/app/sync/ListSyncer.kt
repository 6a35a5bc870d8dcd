package app.sync

import advertising.Advertising

interface ListSyncer {
    /** Returns the filtered list. */
    suspend fun filterItems(response: List<Advertising>): List<Advertising>
}
