/*
 * Fans each state callback out to every listed synchronizer in list order.
 */
package ads.setup

data class DataSynchronizerGroup(val synchronizers: List<StateCallbacks>) : StateCallbacks {
    override fun onShow() = synchronizers.forEach { it.onShow() }

    override fun onHide() = synchronizers.forEach { it.onHide() }

    override fun onClear() = synchronizers.forEach { it.onClear() }
}
