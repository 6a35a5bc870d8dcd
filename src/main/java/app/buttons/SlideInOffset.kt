/*
 * Returns the full height, so sliding in starts one height below.
 */
package app.buttons

object SlideInOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight
}
