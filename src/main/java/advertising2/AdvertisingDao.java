/*
 * Binds the shared CrudDao base to the StorableAdvertising entity type and adds nothing.
 */
package advertising2;

import app.settings.CrudDao;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

public abstract class AdvertisingDao extends CrudDao<StorableAdvertising> { }
