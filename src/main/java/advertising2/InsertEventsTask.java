/*
 * Inserts a batch of events through AdvertisingEventDaoImpl's insert-or-replace adapter in one
 * transaction; AdvertisingEventDaoImpl.insert builds and runs it.
 */
package advertising2;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertEventsTask implements Callable<Unit> {
    public final StorableAdvertisingEvent[] events;
    public final AdvertisingEventDaoImpl dao;

    public InsertEventsTask(AdvertisingEventDaoImpl dao, StorableAdvertisingEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Unit call() throws Exception {
        dao.__db.beginTransaction();

        try {
            dao.__insertionAdapterOfStorableAdvertisingEvent.insert(events);
            // Commits the whole batch together; if any insert throws, endTransaction also discards
            // the rows written before it.
            dao.__db.setTransactionSuccessful();

            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
