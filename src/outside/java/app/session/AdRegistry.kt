/*
 * Groups the AdCache that AdManager uses to track loaded and shown ad ids with an AdPresenter
 * built from the same dependencies.
 */
package app.session

import logging.ClassTag
import common.ClassRefs
import policy.AppSheet
import presentation.AdCache
import presentation.AdPresenter
import fetch.AdFetcher
import connectivity.ConnectivityMonitor
import config.ConfigStore

class AdRegistry(
    networkMonitor: ConnectivityMonitor,
    rewardsManager: RewardsManager,
    repository: AdRepository,
    configProvider: ConfigStore,
    imageLoader: AdFetcher,
    val appSheet: AppSheet,
) {

    val adCache = AdCache(
        ClassTag(ClassRefs.tagFor(AdCache::class.java)),
    )

    val adPresenter = AdPresenter(
        networkMonitor,
        repository,
        rewardsManager,
        appSheet,
        configProvider,
        imageLoader,
        ClassTag(ClassRefs.tagFor(AdPresenter::class.java)),
    )
}
