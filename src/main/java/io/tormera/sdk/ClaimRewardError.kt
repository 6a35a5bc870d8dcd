/*
 * Exception raised when claiming rewards fails, carrying a Type whose string resource gives a
 * localized message.
 */
package io.tormera.sdk

import android.content.Context

class ClaimRewardError(val type: Type) : Exception() {

    enum class Type(private val descriptionId: Int) {
        NOT_INITIALIZED(R.string.claim_rewards_error_not_initialized),
        NO_UNCLAIMED_REWARDS(R.string.claim_rewards_error_no_unclaimed_rewards),
        NO_CONNECTION(R.string.claim_rewards_error_no_connection),
        AD_SHOWING(R.string.claim_rewards_error_ad_showing),
        INTERNAL_ERROR(R.string.claim_rewards_error_internal_error);

        /**
         * Looks up the text through the given Context's resources, so it follows that Context's
         * locale.
         */
        fun description(context: Context): String {
            return context.resources.getString(descriptionId)
        }
    }
}
