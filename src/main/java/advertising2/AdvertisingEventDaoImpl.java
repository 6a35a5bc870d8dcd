/*
 * Stores and reads StorableAdvertisingEvent rows in a Room database, running each operation
 * through CoroutinesRoom.execute so it completes on the caller's continuation. The constructor
 * builds three reusable SQL pieces on the same RoomDatabase: an insert-or-replace adapter, a
 * delete-by-id adapter and a shared delete-all statement. Array inserts and deletes go to
 * InsertEventsTask and DeleteEventsTask, which reach back into this object's public fields. clear,
 * getAll and deleteKeys run their own inline callables. Every write runs inside a transaction that
 * commits only if its statement finishes without throwing.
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

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AdvertisingEventDaoImpl extends AdvertisingEventDao {
    /**
     * Shared by all adapters and statements; the task classes also use it directly to begin and
     * end their transactions.
     */
    public final RoomDatabase __db;


    /**
     * Its statement uses INSERT OR REPLACE, so inserting an event whose id already exists
     * overwrites the stored row instead of failing.
     */
    public final EntityInsertionAdapter<StorableAdvertisingEvent> __insertionAdapterOfStorableAdvertisingEvent;

    /**
     * Matches rows by id alone, so the other fields of the events passed in play no part in which
     * rows are deleted.
     */
    public final EntityDeletionOrUpdateAdapter<StorableAdvertisingEvent> __deletionAdapterOfStorableAdvertisingEvent;

    /**
     * One compiled DELETE FROM statement, acquired and released on each clear call so the compiled
     * form is reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AdvertisingEventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStorableAdvertisingEvent = new EntityInsertionAdapter<StorableAdvertisingEvent>(__db) {
            @Override
            public String createQuery() {
                // This column order fixes bind positions 1 to 8 in bind below; changing one
                // without the other stores values in the wrong columns.
                return "INSERT OR REPLACE INTO `StorableAdvertisingEvent` (`id`,`adId`,`timestamp`,`eventType`,`tracker`,`payload`,`sessionId`,`cookieId`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement,
                    final StorableAdvertisingEvent value) {
                // Each nullable string field binds SQL NULL when null instead of passing null to
                // bindString; the same pattern repeats for every text column.
                if (value.id == null) {
                    __statement.bindNull(1);
                } else {
                    __statement.bindString(1, value.id);
                }
                if (value.adId == null) {
                    __statement.bindNull(2);
                } else {
                    __statement.bindString(2, value.adId);
                }
                // timestamp is a primitive long, so it is bound as a number with no null branch.
                __statement.bindLong(3, value.timestamp);
                if (value.eventType == null) {
                    __statement.bindNull(4);
                } else {
                    __statement.bindString(4, value.eventType);
                }
                if (value.tracker == null) {
                    __statement.bindNull(5);
                } else {
                    __statement.bindString(5, value.tracker);
                }
                if (value.payload == null) {
                    __statement.bindNull(6);
                } else {
                    __statement.bindString(6, value.payload);
                }
                if (value.sessionId == null) {
                    __statement.bindNull(7);
                } else {
                    __statement.bindString(7, value.sessionId);
                }
                if (value.cookieId == null) {
                    __statement.bindNull(8);
                } else {
                    __statement.bindString(8, value.cookieId);
                }
            }
        };
        this.__deletionAdapterOfStorableAdvertisingEvent = new EntityDeletionOrUpdateAdapter<StorableAdvertisingEvent>(__db) {
            @Override
            public String createQuery() {
                // Only id is matched; an event with a null id binds NULL, and id = NULL matches no
                // row in SQL.
                return "DELETE FROM `StorableAdvertisingEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement __statement,
                    final StorableAdvertisingEvent value) {
                if (value.id == null) {
                    __statement.bindNull(1);
                } else {
                    __statement.bindString(1, value.id);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM StorableAdvertisingEvent";
                return _query;
            }
        };
    }

    @Override
    public Object insert(final StorableAdvertisingEvent[] items,
            Continuation<? super Unit> continuation) {
        // The true flag marks this as transactional work for Room; InsertEventsTask still begins
        // and ends the transaction itself.
        return CoroutinesRoom.execute(__db, true, new InsertEventsTask(this, items), continuation);
    }

    @Override
    public Object delete(final StorableAdvertisingEvent[] items,
            Continuation<? super Unit> continuation) {
        // Deletes each passed event by its id through DeleteEventsTask, all in one transaction.
        return CoroutinesRoom.execute(__db, true, new DeleteEventsTask(this, items), continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared statement is acquired before the transaction and released in finally,
                // so a failing delete still returns it for the next clear.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Marking success before endTransaction is what commits; if
                    // executeUpdateDelete throws, this line is skipped and endTransaction rolls
                    // the delete back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(
            Continuation<? super List<StorableAdvertisingEvent>> continuation) {
        // Events come back oldest first; rows with equal timestamps have no fixed order relative
        // to each other.
        final String _sql = "SELECT * FROM StorableAdvertisingEvent ORDER BY timestamp ASC";
        // Zero bind arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets the query be aborted when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false runs this read outside a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StorableAdvertisingEvent>>() {
            @Override
            public List<StorableAdvertisingEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up once by name before the loop; a missing column
                    // throws instead of reading the wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTracker = CursorUtil.getColumnIndexOrThrow(_cursor, "tracker");
                    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    final int _cursorIndexOfCookieId = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieId");
                    // Capacity is preset to the row count; an empty table yields an empty list,
                    // not null.
                    final List<StorableAdvertisingEvent> _result = new ArrayList<StorableAdvertisingEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StorableAdvertisingEvent _item;
                        final String _tmpId;
                        // Each text column is checked with isNull first so that a NULL cell
                        // becomes a null field.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpAdId;
                        if (_cursor.isNull(_cursorIndexOfAdId)) {
                            _tmpAdId = null;
                        } else {
                            _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                        }
                        final long _tmpTimestamp;
                        // Read directly as a long with no null branch, matching the primitive
                        // field.
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpEventType;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmpEventType = null;
                        } else {
                            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        final String _tmpTracker;
                        if (_cursor.isNull(_cursorIndexOfTracker)) {
                            _tmpTracker = null;
                        } else {
                            _tmpTracker = _cursor.getString(_cursorIndexOfTracker);
                        }
                        final String _tmpPayload;
                        if (_cursor.isNull(_cursorIndexOfPayload)) {
                            _tmpPayload = null;
                        } else {
                            _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                        }
                        final String _tmpSessionId;
                        if (_cursor.isNull(_cursorIndexOfSessionId)) {
                            _tmpSessionId = null;
                        } else {
                            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                        }
                        final String _tmpCookieId;
                        if (_cursor.isNull(_cursorIndexOfCookieId)) {
                            _tmpCookieId = null;
                        } else {
                            _tmpCookieId = _cursor.getString(_cursorIndexOfCookieId);
                        }
                        // Arguments follow the table's column order: id, adId, timestamp,
                        // eventType, tracker, payload, sessionId, cookieId.
                        _item = new StorableAdvertisingEvent(_tmpId,_tmpAdId,_tmpTimestamp,_tmpEventType,_tmpTracker,_tmpPayload,_tmpSessionId,_tmpCookieId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query in finally frees both even
                    // when mapping a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteKeys(final List<String> ids,
            Continuation<? super Unit> continuation) {
        // The SQL is built at call time because its placeholder count depends on how many ids are
        // passed.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableAdvertisingEvent WHERE id IN (");
                final int _inputSize = ids.size();
                // Appends one placeholder per id. For ids [a, b, c] the SQL becomes DELETE FROM
                // StorableAdvertisingEvent WHERE id IN (?,?,?).
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                // SQLite bind positions start at 1, so the first id goes to index 1 and each later
                // id to the next index.
                int _argIndex = 1;
                for (String _item : ids) {
                    // A null id binds NULL, which an IN test never matches, so that entry deletes
                    // nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex ++;
                }
                // The statement is compiled before the transaction begins; only its execution runs
                // inside it.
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
