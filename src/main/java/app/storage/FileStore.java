package app.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.coroutines.Continuation;

/**
 * Coroutine methods return Object because they may suspend; the File arrives through the
 * continuation.
 */
public interface FileStore {

    Object saveToFile(String fileName, Continuation<? super File> continuation);

    Object writeStream(InputStream stream, String fileName, Continuation<? super File> continuation) throws IOException;

    /**
     * Lookup methods throw FileNotFoundException when fileName has no stored file.
     */
    File getFile(String fileName) throws FileNotFoundException;

    String readText(String fileName) throws FileNotFoundException;

    int getSize(String fileName) throws FileNotFoundException;
}
