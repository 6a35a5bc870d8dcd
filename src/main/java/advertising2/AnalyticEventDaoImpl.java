/*
 * Persists analytic events in the StorableAnalyticEvent table through Room, with each operation a
 * suspending call that takes a Continuation. The constructor builds the insert, delete-by-id and
 * clear statements once against the database. Each write method then runs its statement inside a
 * transaction through CoroutinesRoom, while getAll reads without one and maps each cursor row back
 * into a StorableAnalyticEvent. deleteKeys compiles a fresh statement per call because its
 * placeholder count depends on how many ids it gets.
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

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-backed DAO for analytic events, in the shape of the generated DAOs beside it. Rows are read
 * oldest first, so the uploader finds the newest event last.
 */
public final class AnalyticEventDaoImpl extends AnalyticEventDao {
    public final RoomDatabase __db;

    /**
     * Binds all six columns of one event per insert and is reused for every element of an insert
     * batch.
     */
    public final EntityInsertionAdapter<StorableAnalyticEvent> __insertionAdapterOfStorableAnalyticEvent;

    public final EntityDeletionOrUpdateAdapter<StorableAnalyticEvent> __deletionAdapterOfStorableAnalyticEvent;

    /**
     * Shared compiled statement for clear; each acquire must be paired with a release so the next
     * clear can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfClear;

    public AnalyticEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStorableAnalyticEvent = new EntityInsertionAdapter<StorableAnalyticEvent>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose id is already present overwrite that row
                // instead of failing, so saving the same event again acts as an upsert.
                return "INSERT OR REPLACE INTO `StorableAnalyticEvent` (`id`,`name`,`timestamp`,`sessionId`,`cookieId`,`payload`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, final StorableAnalyticEvent value) {
                // Bind indexes follow the column order of the INSERT text above: id, name,
                // timestamp, sessionId, cookieId, payload. Changing one without the other shifts
                // values into the wrong columns.
                __statement.bindString(1, value.id);
                __statement.bindString(2, value.name);
                __statement.bindLong(3, value.timestamp);
                __statement.bindString(4, value.sessionId);
                __statement.bindString(5, value.cookieId);
                __statement.bindString(6, value.payload);
            }
        };
        this.__deletionAdapterOfStorableAnalyticEvent = new EntityDeletionOrUpdateAdapter<StorableAnalyticEvent>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id only, so the other fields of the passed events are not
                // compared.
                return "DELETE FROM `StorableAnalyticEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement, final StorableAnalyticEvent value) {
                __statement.bindString(1, value.id);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableAnalyticEvent";
            }
        };
    }

    @Override
    public Object insert(final StorableAnalyticEvent[] items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The adapter runs one statement per array element. The explicit transaction
                // commits the whole batch together; if any insert throws, setTransactionSuccessful
                // is skipped and endTransaction rolls all of it back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfStorableAnalyticEvent.insert(items);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final StorableAnalyticEvent[] items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple returns how many rows were removed, and that count is dropped
                    // here; ids with no stored row are simply skipped.
                    __deletionAdapterOfStorableAnalyticEvent.handleMultiple(items);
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
                // The statement is acquired before the transaction and released in the finally
                // after endTransaction, so it goes back to the shared slot even when the delete
                // throws.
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
    public Object getAll(Continuation<? super List<StorableAnalyticEvent>> continuation) {
        // The query binds no arguments. Ascending timestamp puts the oldest event first; events
        // with equal timestamps come back in an order SQL does not guarantee.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM StorableAnalyticEvent ORDER BY timestamp ASC", 0);
        // The signal lets the read be cancelled when the calling coroutine is cancelled. Passing
        // false to execute means the read runs without a surrounding transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StorableAnalyticEvent>>() {
            @Override
            public List<StorableAnalyticEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per query rather than once per
                    // row, and a missing column throws instead of reading the wrong one.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    final int _cursorIndexOfCookieId = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieId");
                    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
                    // Presizing with the row count avoids regrowth, and an empty table yields an
                    // empty list rather than null.
                    final List<StorableAnalyticEvent> _result = new ArrayList<StorableAnalyticEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new StorableAnalyticEvent(
                                _cursor.getString(_cursorIndexOfId),
                                _cursor.getString(_cursorIndexOfName),
                                _cursor.getLong(_cursorIndexOfTimestamp),
                                _cursor.getString(_cursorIndexOfSessionId),
                                _cursor.getString(_cursorIndexOfCookieId),
                                _cursor.getString(_cursorIndexOfPayload)));
                    }
                    return _result;
                } finally {
                    // The cursor and the pooled query are both released whatever happens in the
                    // loop.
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
                _stringBuilder.append("DELETE FROM StorableAnalyticEvent WHERE id IN (");
                // One placeholder per id: for three ids the text becomes DELETE FROM
                // StorableAnalyticEvent WHERE id IN (?,?,?), and the loop binds them at positions
                // 1, 2 and 3.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                // The statement is compiled per call, outside the transaction, because the SQL
                // text varies with ids.size(); it is not shared the way the clear statement is.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
                int _argIndex = 1;
                for (String _item : ids) {
                    _stmt.bindString(_argIndex++, _item);
                }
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
