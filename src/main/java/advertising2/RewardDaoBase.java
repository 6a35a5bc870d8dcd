package advertising2;

import app.settings.CrudDao;

import io.tormera.sdk.internal.storage.database.StorableReward;

/**
 * Room DAO for StorableReward rows.
 */
public abstract class RewardDaoBase extends CrudDao<StorableReward> { }
