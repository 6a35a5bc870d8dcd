/*
 * Sends advertising events and describes which URLs a sender handles and which macro values it
 * fills. PostbackUrlBuilder substitutes the placeholder values into a URL.
 */
package app.tracking

import advertising.AdvertisingEvent
import android.net.Uri
import kotlinx.coroutines.Job

interface EventSender {

    /**
     * A null result means there is no job to wait for.
     */
    suspend fun track(events: List<AdvertisingEvent>): Job?

    fun accepts(url: String): Boolean

    /**
     * Keys are macros found in URLs, and values are their replacements.
     */
    fun getPlaceholders(objectId: String): Map<String, String>

    object PostbackUrlBuilder {

        // Copies the keys and values into parallel lists. Both come from the same map, so their
        // positions match. An empty map returns the URL unchanged.
        fun replaceMacros(urlProvider: EventSender, url: String, placeholders: Map<String, String>): String {
            val keys = placeholders.keys.toMutableList()
            val iDs = placeholders.values.toMutableList()
            return replaceMacrosInOrder(urlProvider, url, keys, iDs)
        }

        /**
         * Replace the macros provided in the keys and IDs lists in order
         */
        private fun replaceMacrosInOrder(urlProvider: EventSender, url: String, keys: MutableList<String>,
            iDs: MutableList<String>): String {
            if (keys.isEmpty()) {
                return url
            }
            // Each call consumes one pair and recurses, so the recursion depth equals the number
            // of placeholders.
            val key = keys.removeFirst()
            val id = iDs.removeFirst()
            // Replace both the raw and the URI-encoded form of the macro.
            val encodedMacro = Uri.encode(key)
            val encodedValue = Uri.encode(id)
            // The raw macro is replaced first, then its encoded form. For example, "{id}" also
            // matches "%7Bid%7D".
            return replaceMacrosInOrder(urlProvider, url.replace(key,
                id).replace(encodedMacro, encodedValue), keys, iDs)
        }
    }
}
