/*
 * Wraps a callback, forwarding each invocation to it unchanged.
 */
package io.tormera.sdk.open.claimReward

class InvokeCallback(private val invokeCallback: () -> Unit) : () -> Unit {

    override fun invoke() {
        invokeCallback()
    }
}
