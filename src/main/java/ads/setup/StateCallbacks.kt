/*
 * Callbacks for clearing, showing and hiding a component's state.
 */
package ads.setup

interface StateCallbacks {
    fun onClear()
    fun onShow()
    fun onHide()
}
