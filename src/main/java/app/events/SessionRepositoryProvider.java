package app.events;

/**
 * Provides the {@link SessionRepository}.
 */
public interface SessionRepositoryProvider {
    /**
     * Returns the session repository that callers share.
     */
    SessionRepository getSessionRepository();
}
