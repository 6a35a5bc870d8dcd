/*
 * Stores files under a fixed subdirectory of the app's private files directory, and resolves every
 * path it is given against rootPath. writeStream copies an input stream into a file on the IO
 * dispatcher. If the copy fails, it removes the partial file, and in every case it closes the
 * stream. delete, getPath and getSize all go through doIfExists, which throws
 * FileNotFoundException when the target is missing.
 */
package app.storage

import android.content.Context
import app.log.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class FileStorage(context: Context, val logger: Logger): FileStore {

    /**
     * The root directory is created during construction if it is absent, so rootPath names a real
     * directory before any other method runs.
     */
    val rootPath: String = File(context.filesDir, "tormera").let {
        if (!it.exists())
            it.mkdirs()
        it.path
    }.also {
        logger.d { "initialize - done root = $it" }
    }

    /**
     * An existing directory is returned as it is; path is relative to rootPath and may contain
     * nested segments.
     */
    override suspend fun createDirectory(path: String): File {
        val f = File(rootPath, path)
        if (!f.exists())
            f.mkdirs()
        return f
    }

    override suspend fun writeStream(stream: InputStream, name: String): File {
        val file = File(rootPath, name)
        try {
            withContext(Dispatchers.IO) {
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    while (stream.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                }
            }
        } catch (e: IOException) {
            logger.e { "save failed - deleting file - \$$name" }
            try {
                // On a failed copy, delete removes the partial file; any error there is only
                // logged so the original IOException still reaches the caller.
                delete(name)
            } catch (ignore: Exception) {
                logger.e { "save - failed deleting file - $name" }
            }
            throw e
        } finally {
            // NonCancellable lets the input stream close even when the calling coroutine has been
            // cancelled.
            withContext(NonCancellable + Dispatchers.IO) {
                stream.close()
            }
        }
        return file
    }

    // Deletes the file or directory at path recursively and returns it
    @Throws(FileNotFoundException::class)
    override fun delete(path: String): File {
        return doIfExists(path) {
            it.deleteRecursively()
            it
        }
    }

    @Throws(FileNotFoundException::class)
    override fun getPath(path: String): String {
        return doIfExists(path) {
            it.path
        }
    }

    @Throws(FileNotFoundException::class)
    override fun getSize(path: String): Int {
        // The size is in whole kilobytes and truncated, so 1500 bytes gives 1 and anything under
        // 1024 bytes gives 0.
        return doIfExists(path) {
            (it.length() / 1024).toInt()
        }
    }

    @Throws(FileNotFoundException::class)
    fun <T> doIfExists(path: String?, function: (File) -> T): T {
        // A null path resolves to rootPath itself.
        val file = File(rootPath, path ?: "")
        if (file.exists())
            return function.invoke(file)
        else {
            file.absolutePath.also {
                logger.e { "file not found at path: $it" }
            }
            throw  FileNotFoundException()
        }
    }
}
