package app.events;

import advertising.Advertising;
import advertising.AdvertisingEvent;
import advertising.ConnectionState;
import advertising.EventType;
import advertising.ShowableAd;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Records ad sessions and tracked events and hands back stored sessions for upload or clearing.
 */
public interface SessionRepository extends ManagedResource, ActionRegistry {
    void startSession(EventType type, ShowableAd showable, ConnectionState connection);
    void trackEvent(EventType event, Advertising showable, String tracker, ConnectionState connection);
    Object getSessions(Continuation<? super List<AdvertisingEvent>> continuation);
    void clearSessions(List<String> sessionIds);

    /** Default-argument helper; the connection state is always passed as null. */
    final class EventDispatcher {
        public static void startSession(SessionRepository eventDispatcher,
                                        EventType event,
                                        ShowableAd showable,
                                        ConnectionState connection,
                                        int index, Object arg) {
            // The connection argument is discarded here, so callers cannot pass one through this
            // helper.
            eventDispatcher.startSession(event, showable, null);
        }
    }
}
