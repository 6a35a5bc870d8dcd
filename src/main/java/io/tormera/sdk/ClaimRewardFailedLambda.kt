/*
 * Suspend block that, when run, reports a failed reward screen to the listener with the stored
 * error.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class ClaimRewardFailedLambda(
  private val listener: ClaimRewardsListener,
  private val error: ClaimRewardError
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    listener.onRewardScreenFailed(error)
  }
}
