package app.events;

import advertising.Advertising;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Stores advertising items through suspending calls that return a result or a suspension marker.
 */
public interface EventRepository extends ManagedResource {
    Object getEvents(Continuation<? super List<Advertising>> continuation);
    Object insertEvents(List<Advertising> advertising, Continuation<? super Unit> continuation);
    Object deleteEvents(List<Advertising> advertising, Continuation<? super Unit> continuation);

}
