/*
 * Binds the shared CrudDao base to the StorableAnalyticEvent entity type and adds nothing.
 */
package advertising2;

import app.settings.CrudDao;

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

public abstract class AnalyticEventDao extends CrudDao<StorableAnalyticEvent> { }
