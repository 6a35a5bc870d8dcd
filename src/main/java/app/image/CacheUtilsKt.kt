/*
 * Calls preload for each url in list order, one after another, and an empty list does nothing.
 */
package app.image

suspend fun ImageLoader.removeAll(images: List<String>) {
    images.forEach { preload(it) }
}
