package device.identity

import app.settings.Attemptable

/**
 * Wrapper for the stored cookie identifier, so KeyValueStore can save and load it by type.
 */
data class CookieId(val id: String) : Attemptable
