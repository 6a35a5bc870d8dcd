package app.events;

/**
 * Returns the ad repository that callers share.
 */
public interface AdRepositoryProvider {
    AdRepository getAdRepository();
}
