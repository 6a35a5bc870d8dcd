/*
 * Single accessor through which callers obtain the TrackerRepository.
 */
package app.events;

public interface TrackerRepositoryProvider {
    TrackerRepository getTrackerRepository();
}
