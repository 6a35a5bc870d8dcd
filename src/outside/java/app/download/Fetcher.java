/*
 * Runs a fetch request asynchronously, handing a FetchResult to the given Continuation.
 */
package app.download;

import kotlin.coroutines.Continuation;

public interface Fetcher {

    Object fetch(FetchRequest request, Continuation<? super FetchResult> result);
}
