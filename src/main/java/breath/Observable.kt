/*
 * Keeps callbacks in a concurrent map under random UUID keys, so the same block can be registered
 * twice and each Subscription removes only its own entry; unsubscribing a second time has no
 * effect.
 */
package breath

import app.log.Logger
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

abstract class Observable<T>(private val logger: Logger) {

    class Subscription(
            val unsubscribe: () -> Unit
    )

    var observers: ConcurrentHashMap<String, (T) -> Unit> = ConcurrentHashMap()

    fun register(block: (T) -> Unit): Subscription {
        val identifier = UUID.randomUUID().toString()

        logger.d("register - identifier = $identifier")

        observers[identifier] = block

        return Subscription(unsubscribe = {
            logger.d("unsubscribe")
            observers.remove(identifier)
        })
    }
}
