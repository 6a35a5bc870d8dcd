/*
 * Exception for failed shows, whose type maps to a string resource describing it.
 */
package io.tormera.sdk

import android.content.Context

class ShowError(val type: Type) : Exception() {
  enum class Type(private val descriptionId: Int) {
    NOT_INITIALIZED(R.string.show_error_not_initialized),
    NO_AD_AVAILABLE(R.string.show_error_no_ad_available),
    AD_ALREADY_SHOWN(R.string.show_error_ad_already_shown),
    ERROR_WHILE_SHOWING(R.string.show_error_error_while_showing),
    ALREADY_SHOWING(R.string.show_error_already_showing),
    TIMEOUT(R.string.show_error_timeout),
    CLAIM_REWARDS_SCREEN_SHOWING(R.string.show_error_claim_reward_screen_showing),
    INTERNAL_ERROR(R.string.show_error_internal_error);

    /**
     * Each description is a resource id resolved against the given Context's resources at call
     * time, so the text follows that Context's configuration.
     */
    fun description(context: Context): String = context.resources.getString(this.descriptionId)
  }
}
