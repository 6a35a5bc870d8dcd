/*
 * Inserts a batch of StorableAdvertising items with the DAO's insertion adapter inside a single
 * transaction on its database.
 */
package advertising2;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertAdvertisingsTask implements Callable<Unit> {
    public final StorableAdvertising[] advertisings;
    public final StorableAdvertisingDao dao;

    public InsertAdvertisingsTask(StorableAdvertisingDao dao, StorableAdvertising[] advertisings) {
        this.dao = dao;
        this.advertisings = advertisings;
    }

    @Override
    public Unit call() throws Exception {
        dao.database.beginTransaction();

        try {
            dao.insertionAdapter.insert(advertisings);
            // Marking success here is what commits; a throwing insert leaves the transaction
            // unmarked, so none of the batch is kept.
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
