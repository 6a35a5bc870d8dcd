/*
 * Implements AdRepository over one TormeraDatabase by wrapping each of its DAOs in a logging
 * implementation. The four wrappers are created once per repository, and the getters return those
 * same instances on every call. releaseAll releases all of them together.
 */
package app.session

import common.ClassRefs
import common.KeyValueStorage
import logging.ClassTag
import logging.Logger
import android.content.Context
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import db.AdDao
import db.AdDaoImpl
import db.CampaignDao
import db.CampaignDaoImpl
import db.Releasable
import db.RewardDao
import db.RewardDaoImpl
import db.Tracker
import db.TrackerImpl
import config.IdProvider
import logging.SessionFactory

internal class DatabaseAdRepository(
    context: Context,
    database: TormeraDatabase,
    storage: KeyValueStorage,
    idProvider: IdProvider,
    payloadEnricher: SessionFactory,
    private val logger: Logger,
) : AdRepository {

    override fun getAdDao(): AdDao {
        return adDao
    }

    override fun getCampaignDao(): CampaignDao {
        return campaignDao
    }

    override fun getRewardDao(): RewardDao {
        return rewardDao
    }

    override fun getAssetDao(): Tracker {
        return assetDao
    }

    override fun releaseAll() {
        logger.i("Releasing all DAOs...")
        // Releases in the order ad, campaign, reward, asset; if one release throws, forEach stops
        // and the remaining DAOs are not released.
        listOf<Releasable>(adDao, campaignDao, rewardDao, assetDao).forEach { it.release() }
    }

    /**
     * Although these properties are declared after the methods, they are initialized during
     * construction, so the getters return non-null instances once the object exists.
     */
    private val adDao: AdDao = AdDaoImpl(
        database.adDao(),
        ClassTag(ClassRefs.tagFor(AdDao::class.java)),
    )

    /**
     * Returned by getAssetDao, through which AdManager records show events; it and the campaign
     * wrapper receive context, idProvider and payloadEnricher, while the ad and reward wrappers
     * receive only their DAO and tag.
     */
    private val assetDao: Tracker = TrackerImpl(
        context,
        database.trackerDao(),
        idProvider,
        payloadEnricher,
        storage,
        ClassTag(ClassRefs.tagFor(Tracker::class.java)),
    )

    private val campaignDao: CampaignDao = CampaignDaoImpl(
        context,
        database.campaignDao(),
        idProvider,
        payloadEnricher,
        ClassTag(ClassRefs.tagFor(CampaignDao::class.java)),
    )

    private val rewardDao: RewardDao = RewardDaoImpl(
        database.rewardDao(),
        ClassTag(ClassRefs.tagFor(RewardDao::class.java)),
    )
}
