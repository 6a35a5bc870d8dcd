package app.image;

import androidx.compose.ui.graphics.ImageBitmap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Decodes images either directly from a path or asynchronously from a stream.
 */
public interface ImageLoader {

    ImageBitmap decode(String path) throws IOException, FileNotFoundException;

    /**
     * Suspends until the image at path is loaded ahead of use.
     */
    Object preload(String path, Continuation<? super Unit> result);

    Object decodeStream(InputStream path, String url, Continuation<? super ImageBitmap> continuation) throws IOException;
}
