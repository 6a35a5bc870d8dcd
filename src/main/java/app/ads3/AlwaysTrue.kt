/*
 * Predicate that accepts every AdShower, so firstOrNull takes the first.
 */
package app.ads3

object AlwaysTrue : (AdShower) -> Boolean {
    override fun invoke(appSheet: AdShower): Boolean = true
}
