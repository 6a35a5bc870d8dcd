/*
 * On construction, loads the stored CookieId, or creates one from a random UUID and puts it in the
 * store. Later instances on the same store can then reuse it.
 */
package device.identity

import app.settings.KeyValueStore
import java.util.UUID

class IdentityInitializer(storage: KeyValueStore) {
    var cookieId = createCookieId(storage).id

    private fun createCookieId(storage: KeyValueStore): CookieId =
        storage.get(CookieId::class.java)
            ?: CookieId(UUID.randomUUID().toString()).also {
                storage.put(CookieId::class.simpleName!!, it)
            }
}
