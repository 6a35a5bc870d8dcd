/*
 * Keys stored files by fileName: directory creation and stream writing suspend and return the
 * File, while delete, getPath and getSize are not suspending.
 */
package app.storage

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Lookup methods throw FileNotFoundException when fileName has no stored file.
 */
interface FileStore {
    suspend fun createDirectory(fileName: String): File

    /**
     * Only this method declares IOException.
     */
    @Throws(IOException::class)
    suspend fun writeStream(stream: InputStream, fileName: String): File

    @Throws(FileNotFoundException::class)
    fun delete(fileName: String): File

    @Throws(FileNotFoundException::class)
    fun getPath(fileName: String): String

    @Throws(FileNotFoundException::class)
    fun getSize(fileName: String): Int
}
