/*
 * Builds the asset and ad-tracker synchronizers from shared dependencies and groups them with a
 * supplied manifest synchronizer, so callers start, stop or clear all three through one object.
 */
package app.sync

import assets.AssetLoader
import network.NetworkSession
import app.session.AdRepository
import tracking.AdTracker
import tracking.AdTrackers
import util.ClassTag

/**
 * Factory that creates [DataSynchronizer]s
 */
internal class DataSynchronizers {
  internal companion object {
    /**
     * Creates all the synchronizers and groups them behind a single [DataSynchronizer]
     */
    fun create(
      monitor: NetworkSession,
      repository: AdRepository,
      assetLoader: AssetLoader,
      manifestSynchronizer: ManifestSynchronizer,
      adTrackers: List<AdTracker>
    ): DataSynchronizerGroup {
      val assetSynchronizer = AssetSynchronizer(
        monitor = monitor,
        repository = repository,
        assetLoader = assetLoader,
        classTag = ClassTag(AssetSynchronizer::class)
      )
      // Shares the network session with the asset synchronizer but gets only the repository's
      // tracker sub-repository, with the supplied trackers wrapped into one AdTrackers.
      val adTrackerSynchronizer = AdTrackerSynchronizer(
        monitor = monitor,
        repository = repository.trackerRepository(),
        adTrackers = AdTrackers(
          adTrackers = adTrackers,
          classTag = ClassTag(AdTrackers::class)
        ),
        classTag = ClassTag(AdTrackerSynchronizer::class)
      )
      // The group forwards each call in list order: manifest first, then trackers, then assets.
      return DataSynchronizerGroup(
        synchronizers = listOf(
          manifestSynchronizer,
          adTrackerSynchronizer,
          assetSynchronizer
        )
      )
    }
  }
}
