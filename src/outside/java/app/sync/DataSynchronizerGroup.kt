package app.sync

/**
 * Data Synchronizer that delegates to a collection of synchronizers.  Used to simplify managing
 * multiple synchronizers by exposing only a single synchronizer.
 */
internal data class DataSynchronizerGroup(private val synchronizers: List<DataSynchronizer>) :
  DataSynchronizer {

  /**
   * Calls each synchronizer in list order, and stop and clear use the same order. If one call
   * throws, the remaining synchronizers are skipped.
   */
  override fun start() {
    synchronizers.forEach {
      it.start()

    }
  }

  override fun stop() {
    synchronizers.forEach {
      it.stop()
    }
  }

  override fun clear() {
    synchronizers.forEach {
      it.clear()
    }
  }
}
