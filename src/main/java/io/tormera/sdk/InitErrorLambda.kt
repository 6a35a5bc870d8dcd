/*
 * Suspend block that, when run, reports the stored initialization error to the listener.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class InitErrorLambda(
  private val listener: InitializationListener,
  private val error: InitError
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    listener.onInitializationFailed(error)
  }
}
