package fetch;

import ads.manifest.ManifestException;

import java.io.InputStream;

import kotlin.coroutines.Continuation;

/**
 * Loads the body of an {@link HttpRequest} as text or as a stream.
 */
public interface ResourceFetcher {
    /**
     * Suspending call that returns the body as text or the coroutine suspension marker.
     */
    Object fetchText(HttpRequest request, Continuation<? super String> continuation) throws ManifestException;
    Object fetchStream(HttpRequest request, Continuation<? super InputStream> continuation) throws ManifestException;
}
