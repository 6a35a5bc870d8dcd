package app.settings;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Query that loads all items of a data source.
 *
 * @param <T> the type of objects returned in the list.
 */
public interface ListQuery<T> {

    /**
     * Retrieves all objects from the data source.
     *
     * @param continuation continuation of the suspending call.
     * @return a list containing all objects.
     */
    Object getAll(Continuation<? super List<T>> continuation);
}
