/*
 * Callable that deletes a batch of StorableAdvertising items inside one transaction, using the
 * deletion adapter of the given StorableAdvertisingDao, and returns Unit.
 */
package advertising2;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteAdvertisingsTask implements Callable<Unit> {
    public final StorableAdvertising[] advertisings;
    public final StorableAdvertisingDao dao;

    public DeleteAdvertisingsTask(StorableAdvertisingDao dao, StorableAdvertising[] advertisings) {
        this.dao = dao;
        this.advertisings = advertisings;
    }

    @Override
    public Unit call() throws Exception {
        dao.database.beginTransaction();

        try {
            dao.deletionAdapter.handleMultiple(advertisings);
            // Reached only if every item was handled; an exception skips it, and endTransaction
            // then rolls the whole batch back.
            dao.database.setTransactionSuccessful();

            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
