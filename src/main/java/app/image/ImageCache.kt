package app.image

import androidx.compose.ui.graphics.ImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes images either directly from a path or asynchronously from a stream.
 */
interface ImageCache {
    @Throws(IOException::class, FileNotFoundException::class)
    fun decode(path: String): ImageBitmap

    /** Deletes the stored image of the url, if there is one. */
    suspend fun remove(path: String)

    @Throws(IOException::class)
    suspend fun decodeStream(path: InputStream, url: String): ImageBitmap
}
