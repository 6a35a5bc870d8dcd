/*
 * Holds the shared concurrent map from id to ClaimRewardActivityCommunication that links
 * ClaimRewardManager with the claim-reward activity. There is no add method here.
 * ClaimRewardManager writes entries into communications directly, the activity reads one back
 * through the id extra of its intent, and removeCommunication deletes it by id.
 */
package app.communication

import android.content.Intent
import app.ads.simpleNameOf
import app.log.TaggedLogger
import java.util.concurrent.ConcurrentHashMap

class ClaimRewardActivityCommunicationRegistry {
    companion object {
        internal val logger = TaggedLogger(
            simpleNameOf(
                ClaimRewardActivityCommunicationRegistry::class.java
            )
        )
        internal val communications: ConcurrentHashMap<String, ClaimRewardActivityCommunication> =
            ConcurrentHashMap<String, ClaimRewardActivityCommunication>()

        /**
         * Throws if the intent lacks the id extra or no entry is registered under it.
         */
        internal fun getCommunication(intent: Intent): ClaimRewardActivityCommunication {
            val communicationId = intent.getStringExtra("CLAIM_REWARD_ID_INTENT_KEY")
                ?: throw IllegalStateException("Claim reward communication id null")
            return communications[communicationId]
                ?: throw IllegalStateException("Communication for claim reward null")
        }

        internal fun removeCommunication(communication: ClaimRewardActivityCommunication) {
            logger.i { "removeCommunication - id = ${communication.id}" }
            // Removing an id that is absent does nothing, so a repeated call is harmless.
            communications.remove(communication.id)
        }
    }
}
