/*
 * Base class for a typed store that tells registered observers when matching items are inserted.
 * Subclasses supply the actual insert and delete operations. insertAndNotify writes through
 * insert, then runs the handler of each observer whose class matches an inserted item. observe
 * adds an observer under a random token and returns a Registration that removes it.
 */
package app.settings

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

public abstract class ObserverRegistry<T : Any> {
    /**
     * Keyed by random UUID tokens, so registering the same handler twice gives two separate
     * entries.
     */
    public val observers = ConcurrentHashMap<String, Observer<T>>()

    public data class Observer<T : Any>(
        val type: Class<T>,
        val handler: () -> Unit
    )

    // --------------------
    // Abstract persistence
    // --------------------

    public abstract suspend fun delete(vararg items: T)
    public abstract suspend fun deleteKeys(keys: List<String>)
    public abstract suspend fun clear()

    public abstract suspend fun insert(vararg items: T): Unit

    public suspend fun deleteInChunks(keys: List<String>) {
        // Deletes 500 keys per call; for example, 1,200 keys become calls of 500, 500 and 200.
        keys.chunked(500).forEach { deleteKeys(it) }
    }

    public suspend fun insertAndNotify(vararg items: T) {
        insert(*items)
        // insert has already run at this point, even when no items were given.
        if (items.isEmpty()) return
        for ((_, observer) in observers) {
            // Matching compares simple class names only, and each observer's handler runs at most
            // once per call, however many items match.
            val matches = items.any { item -> item::class.simpleName == observer.type.simpleName }
            if (matches) {
                observer.handler()
            }
        }
    }

    public fun observe(type: Class<T>, changed: () -> Unit): Registration {
        val token = UUID.randomUUID().toString()
        observers[token] = Observer(type, changed)
        // The observer stays registered until the returned block is invoked.
        return Registration { observers.remove(token) }
    }
}
