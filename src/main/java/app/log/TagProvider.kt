package app.log

/** A [Logger] that writes under a tag. */
interface TagProvider : Logger {
    val tag: String
}
