package app.sync;

import advertising.Advertising;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ListSyncer {

    /**
     * The filtered list is delivered through the continuation.
     */
    Object filterItems(List<Advertising> response, Continuation<? super List<Advertising>> success);
}
