/*
 * Returns the full height, so sliding out ends one height below.
 */
package app.buttons

object SlideOutOffset: (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight
}
