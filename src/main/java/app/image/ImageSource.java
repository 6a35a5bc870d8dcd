package app.image;

import kotlin.coroutines.Continuation;

public interface ImageSource {

    /**
     * Asynchronous resolution; resolveSync does the same on the caller's thread.
     */
    Object resolve(String url, Continuation<? super ResolvedImage> result);

    ResolvedImage resolveSync(String url);
}
