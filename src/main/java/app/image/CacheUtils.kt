/*
 * Calls remove for each url in list order, one after another, and an empty list does nothing.
 */
package app.image

suspend fun ImageCache.removeAll(images: List<String>) {
    images.forEach { remove(it) }
}
