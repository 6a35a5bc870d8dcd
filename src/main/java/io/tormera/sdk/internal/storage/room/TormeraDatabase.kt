/*
 * Declares the Room database as an abstract class whose four abstract accessors each return one
 * DAO; Room generates the implementing class.
 */
package io.tormera.sdk.internal.storage.room

import advertising2.AdvertisingDao
import advertising2.AdvertisingEventDao
import advertising2.AnalyticEventDao
import advertising2.RewardDaoBase
import androidx.room.RoomDatabase

internal abstract class TormeraDatabase : RoomDatabase() {
    abstract fun analyticEventDao(): AnalyticEventDao
    abstract fun advertisingDao(): AdvertisingDao
    abstract fun advertisingEventDao(): AdvertisingEventDao
    abstract fun rewardDao(): RewardDaoBase
}
