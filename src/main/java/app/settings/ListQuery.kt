package app.settings

/**
 * Query that loads all items of a data source.
 *
 * @param T the type of objects returned in the list.
 */
interface ListQuery<T> {
    /** Retrieves all objects from the data source. */
    suspend fun getAll(): List<@JvmSuppressWildcards T>
}
