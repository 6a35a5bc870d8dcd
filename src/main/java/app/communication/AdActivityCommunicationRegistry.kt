/*
 * Keeps a process-wide map from id to AdActivityCommunication so that an activity started by
 * intent can get the objects it needs. A caller adds the entry before starting the activity, the
 * activity resolves it through the id extra of its intent, and removeCommunication drops it. The
 * map is concurrent, so these calls may come from different threads.
 */
package app.communication

import android.content.Intent
import app.ads.simpleNameOf
import app.log.TaggedLogger
import java.util.concurrent.ConcurrentHashMap

class AdActivityCommunicationRegistry {
    companion object {
        internal val logger = TaggedLogger(
            simpleNameOf(
                AdActivityCommunicationRegistry::class.java
            )
        )
        internal val communications: ConcurrentHashMap<String, AdActivityCommunication> =
            ConcurrentHashMap<String, AdActivityCommunication>()

        internal fun getCommunication(intent: Intent): AdActivityCommunication {
            // A missing extra and an id with no entry both throw, so the activity cannot continue
            // without a registered communication.
            val communicationId = intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY")
                ?: throw IllegalStateException("Ad activity communication id null")
            return communications[communicationId]
                ?: throw IllegalStateException("Communication for ad null")
        }

        /** Must run before the activity starts, because it resolves the entry from the intent. */
        internal fun addCommunication(communication: AdActivityCommunication) {
            logger.i { "addCommunication - id = ${communication.id}" }
            // A duplicate id is refused rather than overwritten, so a second show under the same
            // id fails while the first entry stays.
            if (communications.containsKey(communication.id)) {
                throw IllegalStateException("Ad already showing")
            }
            communications[communication.id] = communication
        }

        internal fun removeCommunication(communication: AdActivityCommunication) {
            logger.i { "removeCommunication - id = ${communication.id}" }
            communications.remove(communication.id)
        }
    }
}
