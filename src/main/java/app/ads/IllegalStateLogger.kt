/*
 * Records an error-message tracker entry for an illegal ad activity state.
 */
package app.ads

import app.events.Analytics
import app.events.TrackerRepository

fun logIllegalState(tracker: TrackerRepository) {
    tracker.addTracker(Analytics.ErrorMessages.factory.create("AdActivity illegal state"))
}
