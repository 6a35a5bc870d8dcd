/*
 * Exception for initialization failures; each Type maps to a string resource that is turned into
 * text through a Context.
 */
package io.tormera.sdk

import android.content.Context

class InitError(val type: Type) : Exception() {

    enum class Type(private val descriptionId: Int) {
        INVALID_API_KEY(R.string.init_error_invalid_api_key),
        INTERNAL_ERROR(R.string.init_error_internal_error);

        fun description(context: Context): String {
            return context.resources.getString(descriptionId)
        }
    }
}
