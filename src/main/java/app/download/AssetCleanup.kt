/*
 * Passes each path, in list order, to the store's delete.
 */
package app.download

suspend fun deleteAssetDirectories(
    store: DownloadStore,
    paths: List<String>,
) {
    paths.forEach { store.delete(it) }
}
