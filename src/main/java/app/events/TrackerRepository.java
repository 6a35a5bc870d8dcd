package app.events;

import advertising.AnalyticEvent;
import advertising.Advertising;
import advertising.ConnectionState;
import advertising.ShowableAd;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Holds analytics trackers, starts and stops tracking, and notifies subscribers through the action
 * registry.
 */
public interface TrackerRepository extends ManagedResource, ActionRegistry {
    Object getTrackers(Continuation<? super List<AnalyticEvent>> continuation);
    void addTracker(Analytics tracker, ConnectionState connectionState);
    void updateTracker(Analytics tracker, ShowableAd showable, ConnectionState connectionState);
    void attachTracker(Analytics tracker, Advertising showable, String reason, ConnectionState connectionState);
    void removeTrackers(List<String> trackerIds);
    void startTracking();
    void stopTracking();
    void clearTrackers();
    void reload();

    /** Default-argument helpers; the connection state is always passed as null. */
    final class TrackingSession {
        public static void addTracker(TrackerRepository eventDispatcher, Analytics tracker, ConnectionState connectionState, int index, Object arg) {
            // The connection state is replaced by null even when the caller supplies one.
            eventDispatcher.addTracker(tracker, null);
        }

        public static void updateTracker(TrackerRepository eventDispatcher, Analytics tracker, ShowableAd showable, ConnectionState connectionState, int index, Object arg) {
            // As in addTracker, the connection state is dropped and null is sent.
            eventDispatcher.updateTracker(tracker, showable, null);
        }
    }
}
