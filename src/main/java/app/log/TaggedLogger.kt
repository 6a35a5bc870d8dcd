package app.log

// Holds the tag used for logging.
class TaggedLogger
/**
 * Stores only the tag supplied at construction.
 */
internal constructor(
    private val logTag: String
) : TagProvider
