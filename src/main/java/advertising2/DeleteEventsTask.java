/*
 * Deletes a batch of events by id through AdvertisingEventDaoImpl's deletion adapter, all in one
 * transaction; AdvertisingEventDaoImpl.delete builds and runs it.
 */
package advertising2;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteEventsTask implements Callable<Unit> {
    public final StorableAdvertisingEvent[] events;
    public final AdvertisingEventDaoImpl dao;

    public DeleteEventsTask(AdvertisingEventDaoImpl dao, StorableAdvertisingEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Unit call() throws Exception {
        dao.__db.beginTransaction();

        try {
            dao.__deletionAdapterOfStorableAdvertisingEvent.handleMultiple(events);
            // Reached only if no delete threw, so a failure partway through undoes every delete in
            // the batch.
            dao.__db.setTransactionSuccessful();

            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
