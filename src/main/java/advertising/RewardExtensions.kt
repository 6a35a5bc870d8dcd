/*
 * Converts a Reward to a TormeraReward, passing along only its id.
 */
package advertising

import io.tormera.sdk.TormeraReward

fun Reward.toTormeraReward() = TormeraReward(
    id
)
