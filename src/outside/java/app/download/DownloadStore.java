/*
 * Downloads, writes and deletes stored files in the shape Kotlin uses for suspend functions: each
 * method takes a Continuation that receives the outcome and returns an Object.
 */
package app.download;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DownloadStore {

    Object downloadTo(String dest, String path, Continuation<? super DownloadResult> result);

    Object writeStreamTo(String url, InputStream path, String name, Continuation<? super DownloadResult> result) throws IOException;

    Object delete(String url, Continuation<? super Unit> result);
}
