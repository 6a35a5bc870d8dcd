/*
 * Returns a class's Kotlin simple name, throwing NullPointerException when it has none.
 */
package app.ads

fun simpleNameOf(clazz: Class<*>): String {
    return clazz.kotlin.simpleName!!
}
