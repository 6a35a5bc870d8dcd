/*
 * Keeps image files in a FileStore under names derived from their urls and decodes them to
 * ImageBitmap. decodeStream saves the stream and then decodes the saved file, while decode takes
 * the stored file's path from getPath. Both fail with IOException when decoding fails.
 */
package app.image

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.log.Logger
import app.storage.FileStore
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

internal class FileImageCache(
    private val fileSystem: FileStore,
    private val logger: Logger,
) : ImageCache {

    override fun decode(url: String): ImageBitmap {
        val name: String = toFileName(url)
        // The file stored under the name is decoded from its path.
        val path: String = fileSystem.getPath(name)
        return decodeBitmap(path)
    }

    override suspend fun decodeStream(stream: InputStream, url: String): ImageBitmap {
        logger.log("save - url = $url")
        val name: String = toFileName(url)
        val file: File = fileSystem.writeStream(stream, name)
        return decodeBitmap(file.absolutePath)
    }

    override suspend fun remove(url: String) {
        logger.log("remove - url = $url")
        try {
            val name: String = toFileName(url)
            fileSystem.delete(name)
        } catch (e: FileNotFoundException) {
            logger.log("Image not found")
        }
    }

    private fun toFileName(url: String): String {
        // Slashes become underscores, so "img/a/1.png" gives "img_a_1.png".
        return url.replace("/", "_")

    }

    private fun decodeBitmap(path: String): ImageBitmap {
        return try {
            // decodeFile returns null for a file it cannot decode, and both that case and
            // IllegalStateException are turned into IOException.
            BitmapFactory.decodeFile(path)?.asImageBitmap()
                ?: throw IOException("File cant be decoded")
        } catch (e: IllegalStateException) {
            throw IOException("File cant be decoded")
        }
    }
}
