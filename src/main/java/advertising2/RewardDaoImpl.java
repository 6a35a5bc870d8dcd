/*
 * Stores rewards in the StorableReward table through Room, with every operation a suspending call
 * that takes a Continuation. The constructor prepares the insert, delete-by-id and clear
 * statements once. Write methods run inside transactions through CoroutinesRoom, getAll reads
 * without one, and deleteKeys builds its SQL per call to match the number of ids. The single
 * converter instance turns the advertising field into a JSON string on insert and back into an
 * Advertising on read, so both directions use the same Gson setup.
 */
package advertising2;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import advertising.Advertising;
import app.assetjson.GsonProvider;

import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed DAO for rewards, in the shape of the generated DAOs beside it. The advertising
 * column holds the ad as JSON, with its asset in the tagged form of GsonProvider.
 */
public final class RewardDaoImpl extends RewardDaoBase {
    public final RoomDatabase __db;

    /**
     * Shared by the insert adapter and getAll; writing and reading with different Gson
     * configurations would break the round trip of stored ads.
     */
    public final GsonProvider converter = new GsonProvider();

    public final EntityInsertionAdapter<StorableReward> __insertionAdapterOfStorableReward;

    public final EntityDeletionOrUpdateAdapter<StorableReward> __deletionAdapterOfStorableReward;

    public final SharedSQLiteStatement __preparedStmtOfClear;

    public RewardDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStorableReward = new EntityInsertionAdapter<StorableReward>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, saving a reward whose id already exists replaces the whole row
                // instead of failing, so a changed claimed flag or timestamp overwrites the old
                // values.
                return "INSERT OR REPLACE INTO `StorableReward` (`id`,`claimed`,`timestamp`,`advertising`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, final StorableReward value) {
                __statement.bindString(1, value.id);
                // SQLite has no boolean type, so claimed is stored as 1 or 0, and getAll turns any
                // nonzero value back into true.
                __statement.bindLong(2, value.claimed ? 1 : 0);
                __statement.bindLong(3, value.timestamp);
                // The whole ad is stored as one JSON string in the fourth column, so SQL cannot
                // filter rewards by any field of the ad.
                __statement.bindString(4, converter.getGson().toJson(value.advertising));
            }
        };
        this.__deletionAdapterOfStorableReward = new EntityDeletionOrUpdateAdapter<StorableReward>(__db) {
            @Override
            public String createQuery() {
                // Only the id picks the row to delete; the stored ad and flags of the passed
                // rewards are ignored.
                return "DELETE FROM `StorableReward` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, final StorableReward value) {
                __statement.bindString(1, value.id);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableReward";
            }
        };
    }

    @Override
    public Object insert(final StorableReward[] items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Begin, mark successful, then end: if any element's insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back the entire
                // batch.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfStorableReward.insert(items);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final StorableReward[] items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The count of deleted rows that handleMultiple returns is not used, and
                    // rewards without a stored row cause no error.
                    __deletionAdapterOfStorableReward.handleMultiple(items);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released after it in the
                // finally, so the shared statement is handed back even on failure.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClear.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<StorableReward>> continuation) {
        // Returns the oldest reward first by timestamp. The query has no arguments and comes from
        // Room's pool, so it must be released once read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StorableReward ORDER BY timestamp ASC", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // This read runs without a transaction, and the cancellation signal stops the query if the
        // caller's coroutine is cancelled.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StorableReward>>() {
            @Override
            public List<StorableReward> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfClaimed = CursorUtil.getColumnIndexOrThrow(_cursor, "claimed");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "advertising");
                    final List<StorableReward> _result = new ArrayList<StorableReward>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each row rebuilds a StorableReward in constructor order id, claimed,
                        // timestamp, advertising, parsing the advertising JSON per row. For
                        // example, a row with claimed 0 becomes an unclaimed reward holding the
                        // decoded ad.
                        _result.add(new StorableReward(
                                _cursor.getString(_cursorIndexOfId),
                                _cursor.getInt(_cursorIndexOfClaimed) != 0,
                                _cursor.getLong(_cursorIndexOfTimestamp),
                                converter.getGson().fromJson(_cursor.getString(_cursorIndexOfAdvertising), Advertising.class)));
                    }
                    return _result;
                } finally {
                    // Closed and released in the finally, so an exception from JSON parsing does
                    // not leak the cursor or the pooled query.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteKeys(final List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableReward WHERE id IN (");
                // For two ids the SQL reads DELETE FROM StorableReward WHERE id IN (?,?), with the
                // ids bound at positions 1 and 2 in list order.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
                int _argIndex = 1;
                for (String _item : ids) {
                    _stmt.bindString(_argIndex++, _item);
                }
                // The compiled statement fits only this call's id count, so it is built fresh each
                // time rather than held in a field.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }
}
