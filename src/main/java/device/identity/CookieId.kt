/*
 * Holds one cookie identifier as a StoredSetting for the key-value store.
 */
package device.identity

import app.settings.StoredSetting

data class CookieId(val id: String) : StoredSetting
