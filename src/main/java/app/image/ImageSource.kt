/*
 * Turns an image url into a LocalImage, through a suspending call or directly.
 */
package app.image

interface ImageSource {
    suspend fun resolve(url: String): LocalImage

    fun resolveSync(url: String): LocalImage
}
