package app.events;

/**
 * Returns the event repository that callers share.
 */
public interface EventRepositoryProvider {
    EventRepository getEventRepository();
}
