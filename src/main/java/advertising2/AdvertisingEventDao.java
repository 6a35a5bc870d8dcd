/*
 * Binds the shared CrudDao base to StorableAdvertisingEvent; AdvertisingEventDaoImpl supplies the
 * database work.
 */
package advertising2;

import app.settings.CrudDao;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

public abstract class AdvertisingEventDao extends CrudDao<StorableAdvertisingEvent> { }
