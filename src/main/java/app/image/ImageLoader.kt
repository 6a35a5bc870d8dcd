package app.image

import androidx.compose.ui.graphics.ImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes images either directly from a path or asynchronously from a stream.
 */
interface ImageLoader {
    @Throws(IOException::class, FileNotFoundException::class)
    fun decode(path: String): ImageBitmap

    /** Suspends until the image at path is handled ahead of use. */
    suspend fun preload(path: String)

    @Throws(IOException::class)
    suspend fun decodeStream(path: InputStream, url: String): ImageBitmap
}
