/*
 * Maps advertisement records to and from a single flat SQLite table for the Room database. Nested
 * parts (source, tracker lists, config with skip and prompt, auction, target app, asset) are each
 * spread over their own prefixed columns on write, then rebuilt by `getAll` from those columns.
 * All operations run through `CoroutinesRoom.execute`, so callers use them as suspending functions
 * that complete through the given continuation. The insertion and deletion adapters and the shared
 * clear statement are built once in the constructor against the same database. Insert and delete
 * hand the array to separate task objects, while clear, getAll and deleteKeys run their SQL
 * inline.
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

import app.assetjson.JsonConverter;
import app.storable.StorableAdAsset;
import app.storable.StorableAdAuction;
import app.storable.StorableAdConfig;
import app.storable.StorableAdPrompt;
import app.storable.StorableAdSkip;
import app.storable.StorableAdSource;
import app.storable.StorableAdTracker;
import app.storable.StorableTargetApp;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete DAO whose public fields let helper task objects reach the same database, adapters and
 * converter that this class uses.
 */
public final class StorableAdvertisingDao extends AdvertisingDao {
    /**
     * Database every statement in this class is compiled against and every transaction is opened
     * on; it is also passed to `CoroutinesRoom.execute` to pick the dispatcher.
     */
    public final RoomDatabase database;
    /**
     * Writes one whole record as one row of 34 values; the bind order below must stay in step with
     * the column list in its SQL.
     */
    public final EntityInsertionAdapter<StorableAdvertising> insertionAdapter;
    /**
     * Shared between the insert binding and `getAll`, so the string form written for each tracker
     * list is the one read back and turned into a `String[]` again.
     */
    public final JsonConverter converter = new JsonConverter();
    /**
     * Deletes rows one record at a time, matching only on the `id` column, so other fields of the
     * passed record play no part.
     */
    public final EntityDeletionOrUpdateAdapter<StorableAdvertising> deletionAdapter;
    /**
     * One reusable compiled statement that empties the table; `clear` borrows it and hands it back
     * for each call.
     */
    public final SharedSQLiteStatement clearStatement;

    /**
     * Builds the two entity adapters and the shared clear statement; each supplies its SQL through
     * `createQuery`, which Room calls when it first compiles the statement.
     */
    public StorableAdvertisingDao(RoomDatabase database) {
        this.database = database;
        // Anonymous adapter that flattens one record into one row; nested objects are not stored
        // separately but as groups of prefixed columns.
        this.insertionAdapter = new EntityInsertionAdapter<StorableAdvertising>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite drop a row that clashes with a uniqueness
                // constraint and write the new one, so inserting a record that is already stored
                // overwrites it rather than failing.
                return "INSERT OR REPLACE INTO `StorableAdvertising` (`id`,`type`,`contentType`,`duration`,`campaignId`,`isOutdated`,`sourcehigh`,`sourcemid`,`sourcelow`,`trackerimpression`,`trackerrewardClick`,`trackerrewardImpression`,`trackerskip`,`trackeradReward`,`trackervideoStart`,`trackervideo1stQuartile`,`trackervideoMidpoint`,`trackervideo3rdQuartile`,`trackervideoEnd`,`configcpi`,`configaudioMuted`,`configskipcountdown`,`configskipdelay`,`configpromptplayback`,`configpromptdismiss`,`auctionbidCpi`,`auctionbidCpm`,`auctionplatform`,`targetAppstoreId`,`targetAppiconUrl`,`targetAppstoreName`,`assetisMissing`,`assetcontentPath`,`assetassetPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one record into the 34 placeholders, position 1 being `id` and position 34
            // `assetassetPath`; every nullable value is checked first so that a Java null becomes
            // SQL NULL instead of passing null to `bindString`.
            @Override
            public void bind(SupportSQLiteStatement statement, StorableAdvertising value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
                if (value.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.type);
                }
                if (value.contentType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.contentType);
                }
                // Primitive fields need no null check; `duration` is always written as a number,
                // so this column is never NULL for rows written here.
                statement.bindLong(4, value.duration);
                if (value.campaignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.campaignId);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; `getAll`
                // reverses this with `!= 0`.
                final int tmp = value.isOutdated ? 1 : 0;
                statement.bindLong(6, tmp);

                // Positions 7 to 9 hold the source group; note that the `med` field goes into the
                // column named `sourcemid`, and `getAll` reads that same column back into the
                // middle constructor argument.
                final StorableAdSource _tmpSource = value.source;
                if (_tmpSource != null) {
                    if (_tmpSource.high == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, _tmpSource.high);
                    }
                    if (_tmpSource.med == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpSource.med);
                    }
                    if (_tmpSource.low == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpSource.low);
                    }
                } else {
                    // A missing source writes NULL to all three of its columns, which is exactly
                    // the case `getAll` treats as "no source" when rebuilding.
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                }

                // Positions 10 to 19 hold the ten tracker lists, each first turned into a string
                // by the converter; a null result from the converter is stored as NULL.
                final StorableAdTracker _tmpTracker = value.tracker;
                if (_tmpTracker != null) {
                    // The same conversion pattern repeats for each of the ten lists; the order of
                    // these blocks, impression first and videoEnd last, must match the column list
                    // in the insert SQL.
                    final String _tmp = converter.toJson(_tmpTracker.impression);
                    if (_tmp == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, _tmp);
                    }
                    final String _tmp_1 = converter.toJson(_tmpTracker.rewardClick);
                    if (_tmp_1 == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmp_1);
                    }
                    final String _tmp_2 = converter.toJson(_tmpTracker.rewardImpression);
                    if (_tmp_2 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmp_2);
                    }
                    final String _tmp_3 = converter.toJson(_tmpTracker.skip);
                    if (_tmp_3 == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmp_3);
                    }
                    final String _tmp_4 = converter.toJson(_tmpTracker.adReward);
                    if (_tmp_4 == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmp_4);
                    }
                    final String _tmp_5 = converter.toJson(_tmpTracker.videoStart);
                    if (_tmp_5 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmp_5);
                    }
                    final String _tmp_6 = converter.toJson(_tmpTracker.video1stQuartile);
                    if (_tmp_6 == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmp_6);
                    }
                    final String _tmp_7 = converter.toJson(_tmpTracker.videoMidpoint);
                    if (_tmp_7 == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmp_7);
                    }
                    final String _tmp_8 = converter.toJson(_tmpTracker.video3rdQuartile);
                    if (_tmp_8 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmp_8);
                    }
                    final String _tmp_9 = converter.toJson(_tmpTracker.videoEnd);
                    if (_tmp_9 == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmp_9);
                    }
                } else {
                    // With no tracker all ten columns become NULL, the only state in which
                    // `getAll` returns a null tracker instead of converting each column.
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                }

                // Positions 20 to 25 hold config, which itself nests a skip pair (22, 23) and a
                // prompt pair (24, 25); each nested part can be absent on its own.
                final StorableAdConfig _tmpConfig = value.config;
                if (_tmpConfig != null) {
                    // `cpi` is a primitive double and `audioMuted` a boolean, so once config is
                    // present these two columns are never NULL.
                    statement.bindDouble(20, _tmpConfig.cpi);
                    final int tmp_10 = _tmpConfig.audioMuted ? 1 : 0;
                    statement.bindLong(21, tmp_10);

                    // A config without skip still writes cpi and audioMuted, so on read config is
                    // rebuilt and only the skip part comes back null; for example cpi 0.5, muted
                    // true and no skip gives values 0.5, 1, NULL, NULL in positions 20 to 23.
                    final StorableAdSkip _tmpSkip = _tmpConfig.skip;
                    if (_tmpSkip != null) {
                        statement.bindLong(22, _tmpSkip.countdown);
                        statement.bindLong(23, _tmpSkip.delay);
                    } else {
                        statement.bindNull(22);
                        statement.bindNull(23);
                    }

                    // The prompt flags follow the same 1/0 encoding as the other booleans and go
                    // NULL together when the prompt is absent.
                    final StorableAdPrompt _tmpPrompt = _tmpConfig.prompt;
                    if (_tmpPrompt != null) {
                        final int tmp_11 = _tmpPrompt.playback ? 1 : 0;
                        statement.bindLong(24, tmp_11);
                        final int tmp_12 = _tmpPrompt.dismiss ? 1 : 0;
                        statement.bindLong(25, tmp_12);
                    } else {
                        statement.bindNull(24);
                        statement.bindNull(25);
                    }
                } else {
                    // No config means all six config columns, including the nested skip and prompt
                    // ones, are written as NULL.
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                }

                // Positions 26 to 28 hold the auction; the two bid numbers are primitives, and
                // only the platform string can be NULL while an auction exists.
                final StorableAdAuction _tmpAuction = value.auction;
                if (_tmpAuction != null) {
                    statement.bindDouble(26, _tmpAuction.bidCpi);
                    statement.bindLong(27, _tmpAuction.bidCpm);
                    if (_tmpAuction.platform == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpAuction.platform);
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }

                // Positions 29 to 31 hold the target app strings, each checked for null on its
                // own.
                final StorableTargetApp _tmpTargetApp = value.targetApp;
                if (_tmpTargetApp != null) {
                    if (_tmpTargetApp.storeId == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, _tmpTargetApp.storeId);
                    }
                    if (_tmpTargetApp.iconUrl == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, _tmpTargetApp.iconUrl);
                    }
                    if (_tmpTargetApp.storeName == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, _tmpTargetApp.storeName);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                }

                // Positions 32 to 34 close the row with the asset group; `isMissing` is stored as
                // 1/0 like the other flags.
                final StorableAdAsset _tmpAsset = value.asset;
                if (_tmpAsset != null) {
                    final int tmp_13 = _tmpAsset.isMissing ? 1 : 0;
                    statement.bindLong(32, tmp_13);
                    if (_tmpAsset.contentPath == null) {
                        statement.bindNull(33);
                    } else {
                        statement.bindString(33, _tmpAsset.contentPath);
                    }
                    if (_tmpAsset.assetPath == null) {
                        statement.bindNull(34);
                    } else {
                        statement.bindString(34, _tmpAsset.assetPath);
                    }
                } else {
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                }
            }
        };
        // Anonymous adapter that deletes by key only; Room runs it once per record it is given.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StorableAdvertising>(database) {
            @Override
            public String createQuery() {
                // Only `id` decides which row goes; a record whose id has no stored row deletes
                // nothing.
                return "DELETE FROM `StorableAdvertising` WHERE `id` = ?";
            }

            // Binds the single placeholder from the record's id; a null id becomes NULL, and since
            // `id = NULL` is never true in SQL, such a record removes no rows.
            @Override
            public void bind(SupportSQLiteStatement statement, StorableAdvertising value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.id);
                }
            }
        };
        // Shared statement with no parameters, compiled once and reused by `clear` through acquire
        // and release.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row of the table is removed.
                final String query = "DELETE FROM StorableAdvertising";
                return query;
            }
        };
    }

    /**
     * Empties the table inside a write transaction; passing `true` to `CoroutinesRoom.execute`
     * marks the work as a transaction, which Room runs on its transaction dispatcher.
     */
    @Override
    public Object clear(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is borrowed before the transaction begins, and the finally block
                // below hands it back even if the delete throws.
                final SupportSQLiteStatement _stmt = clearStatement.acquire();
                // Explicit begin, mark-successful, end: if `executeUpdateDelete` throws,
                // `setTransactionSuccessful` is skipped and `endTransaction` rolls the delete
                // back.
                database.beginTransaction();
                try {
                    // The count of removed rows that this call returns is not used; callers only
                    // get `Unit`.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // The transaction is ended before the statement is released, so the shared
                    // statement is not handed back while its work is still open.
                    database.endTransaction();
                    clearStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Reads every row and rebuilds a full record from each; this is the only read in this class,
     * so it is where the column layout written by the insertion adapter is turned back into nested
     * objects.
     */
    @Override
    public Object getAll(Continuation<? super List<StorableAdvertising>> $completion) {
        final String _sql = "SELECT * FROM StorableAdvertising";
        // Room takes the query object from a pool sized by its argument count, zero here since the
        // SQL has no placeholders; it is given back in the finally block of the callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets a cancelled coroutine abort the running SQLite query instead of waiting
        // for it to finish.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // `false` means no transaction is opened for this read.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<StorableAdvertising>>() {
            @Override
            public List<StorableAdvertising> call() throws Exception {
                // The last flag is `false`, so the cursor is not copied into memory first; rows
                // are read straight from it in the loop below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, _cancellationSignal);
                try {
                    // Columns are found by name rather than by position, so the order in which
                    // `SELECT *` returns them does not matter; a missing column throws here before
                    // any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
                    final int _cursorIndexOfIsOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isOutdated");
                    final int _cursorIndexOfHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcehigh");
                    final int _cursorIndexOfMed = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcemid");
                    final int _cursorIndexOfLow = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelow");
                    final int _cursorIndexOfImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerimpression");
                    final int _cursorIndexOfRewardClick = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardClick");
                    final int _cursorIndexOfRewardImpression = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardImpression");
                    final int _cursorIndexOfSkip = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerskip");
                    final int _cursorIndexOfAdReward = CursorUtil.getColumnIndexOrThrow(_cursor, "trackeradReward");
                    final int _cursorIndexOfVideoStart = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoStart");
                    final int _cursorIndexOfVideo1stQuartile = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo1stQuartile");
                    final int _cursorIndexOfVideoMidpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoMidpoint");
                    final int _cursorIndexOfVideo3rdQuartile = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo3rdQuartile");
                    final int _cursorIndexOfVideoEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoEnd");
                    final int _cursorIndexOfCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "configcpi");
                    final int _cursorIndexOfAudioMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "configaudioMuted");
                    final int _cursorIndexOfCountdown = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipcountdown");
                    final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipdelay");
                    final int _cursorIndexOfPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptplayback");
                    final int _cursorIndexOfDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptdismiss");
                    final int _cursorIndexOfBidCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpi");
                    final int _cursorIndexOfBidCpm = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpm");
                    final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionplatform");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreId");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppiconUrl");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreName");
                    final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "assetisMissing");
                    final int _cursorIndexOfContentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetcontentPath");
                    final int _cursorIndexOfAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetassetPath");
                    // Sized to the row count up front, so an empty table returns an empty list,
                    // never null.
                    final List<StorableAdvertising> _result = new ArrayList<StorableAdvertising>(_cursor.getCount());
                    // Each pass rebuilds one record; for each nested group the rule is the same,
                    // it is null only when every one of its columns is NULL.
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final int _tmpDuration;
                        // `duration` is read without a NULL check because the insert side always
                        // binds a number for it.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCampaignId;
                        if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                            _tmpCampaignId = null;
                        } else {
                            _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                        }
                        final boolean _tmpIsOutdated;
                        final int _tmp;
                        // Turns the stored 1/0 back into a boolean; any non-zero value reads as
                        // true.
                        _tmp = _cursor.getInt(_cursorIndexOfIsOutdated);
                        _tmpIsOutdated = _tmp != 0;
                        final StorableAdSource _tmpSource;
                        // Source is null only when all three columns are NULL; if at least one
                        // holds text, a source is built and the NULL ones become null fields.
                        if (_cursor.isNull(_cursorIndexOfHigh) && _cursor.isNull(_cursorIndexOfMed) && _cursor.isNull(_cursorIndexOfLow)) {
                            _tmpSource = null;
                        } else {
                            final String _tmpHigh;
                            if (_cursor.isNull(_cursorIndexOfHigh)) {
                                _tmpHigh = null;
                            } else {
                                _tmpHigh = _cursor.getString(_cursorIndexOfHigh);
                            }
                            final String _tmpMed;
                            if (_cursor.isNull(_cursorIndexOfMed)) {
                                _tmpMed = null;
                            } else {
                                _tmpMed = _cursor.getString(_cursorIndexOfMed);
                            }
                            final String _tmpLow;
                            if (_cursor.isNull(_cursorIndexOfLow)) {
                                _tmpLow = null;
                            } else {
                                _tmpLow = _cursor.getString(_cursorIndexOfLow);
                            }
                            // Argument order is high, mid, low, matching the order they were bound
                            // in positions 7 to 9.
                            _tmpSource = new StorableAdSource(_tmpHigh,_tmpMed,_tmpLow);
                        }
                        final StorableAdTracker _tmpTracker;
                        // A tracker is rebuilt as soon as any one of its ten columns is non-NULL;
                        // every list must then convert to an array.
                        if (_cursor.isNull(_cursorIndexOfImpression) && _cursor.isNull(_cursorIndexOfRewardClick) && _cursor.isNull(_cursorIndexOfRewardImpression) && _cursor.isNull(_cursorIndexOfSkip) && _cursor.isNull(_cursorIndexOfAdReward) && _cursor.isNull(_cursorIndexOfVideoStart) && _cursor.isNull(_cursorIndexOfVideo1stQuartile) && _cursor.isNull(_cursorIndexOfVideoMidpoint) && _cursor.isNull(_cursorIndexOfVideo3rdQuartile) && _cursor.isNull(_cursorIndexOfVideoEnd)) {
                            _tmpTracker = null;
                        } else {
                            // Every tracker column is stored as a converted string and must convert back to an array
                            final String _tmpImpressionJson;
                            if (_cursor.isNull(_cursorIndexOfImpression)) {
                                _tmpImpressionJson = null;
                            } else {
                                _tmpImpressionJson = _cursor.getString(_cursorIndexOfImpression);
                            }
                            final String[] _tmpImpression = converter.fromJson(_tmpImpressionJson);
                            if (_tmpImpression == null) {
                                // A null array after conversion makes the whole `getAll` call fail
                                // with this exception rather than skip the row, because the
                                // tracker is built with ten non-null arrays.
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpRewardClickJson;
                            if (_cursor.isNull(_cursorIndexOfRewardClick)) {
                                _tmpRewardClickJson = null;
                            } else {
                                _tmpRewardClickJson = _cursor.getString(_cursorIndexOfRewardClick);
                            }
                            final String[] _tmpRewardClick = converter.fromJson(_tmpRewardClickJson);
                            if (_tmpRewardClick == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpRewardImpressionJson;
                            if (_cursor.isNull(_cursorIndexOfRewardImpression)) {
                                _tmpRewardImpressionJson = null;
                            } else {
                                _tmpRewardImpressionJson = _cursor.getString(_cursorIndexOfRewardImpression);
                            }
                            final String[] _tmpRewardImpression = converter.fromJson(_tmpRewardImpressionJson);
                            if (_tmpRewardImpression == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpTrackerSkipJson;
                            if (_cursor.isNull(_cursorIndexOfSkip)) {
                                _tmpTrackerSkipJson = null;
                            } else {
                                _tmpTrackerSkipJson = _cursor.getString(_cursorIndexOfSkip);
                            }
                            final String[] _tmpTrackerSkip = converter.fromJson(_tmpTrackerSkipJson);
                            if (_tmpTrackerSkip == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpAdRewardJson;
                            if (_cursor.isNull(_cursorIndexOfAdReward)) {
                                _tmpAdRewardJson = null;
                            } else {
                                _tmpAdRewardJson = _cursor.getString(_cursorIndexOfAdReward);
                            }
                            final String[] _tmpAdReward = converter.fromJson(_tmpAdRewardJson);
                            if (_tmpAdReward == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpVideoStartJson;
                            if (_cursor.isNull(_cursorIndexOfVideoStart)) {
                                _tmpVideoStartJson = null;
                            } else {
                                _tmpVideoStartJson = _cursor.getString(_cursorIndexOfVideoStart);
                            }
                            final String[] _tmpVideoStart = converter.fromJson(_tmpVideoStartJson);
                            if (_tmpVideoStart == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpVideo1stQuartileJson;
                            if (_cursor.isNull(_cursorIndexOfVideo1stQuartile)) {
                                _tmpVideo1stQuartileJson = null;
                            } else {
                                _tmpVideo1stQuartileJson = _cursor.getString(_cursorIndexOfVideo1stQuartile);
                            }
                            final String[] _tmpVideo1stQuartile = converter.fromJson(_tmpVideo1stQuartileJson);
                            if (_tmpVideo1stQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpVideoMidpointJson;
                            if (_cursor.isNull(_cursorIndexOfVideoMidpoint)) {
                                _tmpVideoMidpointJson = null;
                            } else {
                                _tmpVideoMidpointJson = _cursor.getString(_cursorIndexOfVideoMidpoint);
                            }
                            final String[] _tmpVideoMidpoint = converter.fromJson(_tmpVideoMidpointJson);
                            if (_tmpVideoMidpoint == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpVideo3rdQuartileJson;
                            if (_cursor.isNull(_cursorIndexOfVideo3rdQuartile)) {
                                _tmpVideo3rdQuartileJson = null;
                            } else {
                                _tmpVideo3rdQuartileJson = _cursor.getString(_cursorIndexOfVideo3rdQuartile);
                            }
                            final String[] _tmpVideo3rdQuartile = converter.fromJson(_tmpVideo3rdQuartileJson);
                            if (_tmpVideo3rdQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmpVideoEndJson;
                            if (_cursor.isNull(_cursorIndexOfVideoEnd)) {
                                _tmpVideoEndJson = null;
                            } else {
                                _tmpVideoEndJson = _cursor.getString(_cursorIndexOfVideoEnd);
                            }
                            final String[] _tmpVideoEnd = converter.fromJson(_tmpVideoEndJson);
                            if (_tmpVideoEnd == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            // The ten arrays go to the constructor in the same order as the
                            // columns, impression first and videoEnd last.
                            _tmpTracker = new StorableAdTracker(_tmpImpression,_tmpRewardClick,_tmpRewardImpression,_tmpTrackerSkip,_tmpAdReward,_tmpVideoStart,_tmpVideo1stQuartile,_tmpVideoMidpoint,_tmpVideo3rdQuartile,_tmpVideoEnd);
                        }
                        final StorableAdConfig _tmpConfig;
                        // Config counts as present if any of its six columns, including the nested
                        // skip and prompt ones, is non-NULL.
                        if (_cursor.isNull(_cursorIndexOfCpi) && _cursor.isNull(_cursorIndexOfAudioMuted) && _cursor.isNull(_cursorIndexOfCountdown) && _cursor.isNull(_cursorIndexOfDelay) && _cursor.isNull(_cursorIndexOfPlayback) && _cursor.isNull(_cursorIndexOfDismiss)) {
                            _tmpConfig = null;
                        } else {
                            final double _tmpCpi;
                            // cpi and audioMuted are read without NULL checks, since the insert
                            // side writes them whenever a config exists.
                            _tmpCpi = _cursor.getDouble(_cursorIndexOfCpi);
                            final boolean _tmpAudioMuted;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfAudioMuted);
                            _tmpAudioMuted = _tmp_1 != 0;
                            final StorableAdSkip _tmpSkip;
                            // Traced example: a row with cpi 0.5, audioMuted 1, countdown and
                            // delay NULL gives a config with cpi 0.5, muted true and a null skip.
                            if (_cursor.isNull(_cursorIndexOfCountdown) && _cursor.isNull(_cursorIndexOfDelay)) {
                                _tmpSkip = null;
                            } else {
                                final int _tmpCountdown;
                                _tmpCountdown = _cursor.getInt(_cursorIndexOfCountdown);
                                final int _tmpDelay;
                                _tmpDelay = _cursor.getInt(_cursorIndexOfDelay);
                                _tmpSkip = new StorableAdSkip(_tmpCountdown,_tmpDelay);
                            }
                            final StorableAdPrompt _tmpPrompt;
                            // Prompt is rebuilt only if playback or dismiss is non-NULL, each flag
                            // decoded with `!= 0`.
                            if (_cursor.isNull(_cursorIndexOfPlayback) && _cursor.isNull(_cursorIndexOfDismiss)) {
                                _tmpPrompt = null;
                            } else {
                                final boolean _tmpPlayback;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfPlayback);
                                _tmpPlayback = _tmp_2 != 0;
                                final boolean _tmpDismiss;
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfDismiss);
                                _tmpDismiss = _tmp_3 != 0;
                                _tmpPrompt = new StorableAdPrompt(_tmpPlayback,_tmpDismiss);
                            }
                            // The constructor takes cpi, skip, prompt and then audioMuted, an
                            // order different from the column order, so changes here must follow
                            // the constructor rather than the columns.
                            _tmpConfig = new StorableAdConfig(_tmpCpi,_tmpSkip,_tmpPrompt,_tmpAudioMuted);
                        }
                        final StorableAdAuction _tmpAuction;
                        // Auction is present if any of its three columns is non-NULL; the two bids
                        // are then read as numbers and only platform can come back null.
                        if (_cursor.isNull(_cursorIndexOfBidCpi) && _cursor.isNull(_cursorIndexOfBidCpm) && _cursor.isNull(_cursorIndexOfPlatform)) {
                            _tmpAuction = null;
                        } else {
                            final double _tmpBidCpi;
                            // `bidCpi` is read as a double and `bidCpm` as an int, matching
                            // `bindDouble` and `bindLong` on the insert side.
                            _tmpBidCpi = _cursor.getDouble(_cursorIndexOfBidCpi);
                            final int _tmpBidCpm;
                            _tmpBidCpm = _cursor.getInt(_cursorIndexOfBidCpm);
                            final String _tmpPlatform;
                            if (_cursor.isNull(_cursorIndexOfPlatform)) {
                                _tmpPlatform = null;
                            } else {
                                _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                            }
                            _tmpAuction = new StorableAdAuction(_tmpBidCpi,_tmpBidCpm,_tmpPlatform);
                        }
                        final StorableTargetApp _tmpTargetApp;
                        // The target app follows the same rule as the source group: null only when
                        // all three strings are NULL.
                        if (_cursor.isNull(_cursorIndexOfStoreId) && _cursor.isNull(_cursorIndexOfIconUrl) && _cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpTargetApp = null;
                        } else {
                            final String _tmpStoreId;
                            if (_cursor.isNull(_cursorIndexOfStoreId)) {
                                _tmpStoreId = null;
                            } else {
                                _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                            }
                            final String _tmpIconUrl;
                            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                                _tmpIconUrl = null;
                            } else {
                                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                            }
                            final String _tmpStoreName;
                            if (_cursor.isNull(_cursorIndexOfStoreName)) {
                                _tmpStoreName = null;
                            } else {
                                _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                            }
                            _tmpTargetApp = new StorableTargetApp(_tmpStoreId,_tmpIconUrl,_tmpStoreName);
                        }
                        final StorableAdAsset _tmpAsset;
                        // An asset is rebuilt whenever any of its three columns is non-NULL;
                        // `isMissing` is decoded from 1/0 like the other flags.
                        if (_cursor.isNull(_cursorIndexOfIsMissing) && _cursor.isNull(_cursorIndexOfContentPath) && _cursor.isNull(_cursorIndexOfAssetPath)) {
                            _tmpAsset = null;
                        } else {
                            final boolean _tmpIsMissing;
                            final int _tmp_4;
                            _tmp_4 = _cursor.getInt(_cursorIndexOfIsMissing);
                            _tmpIsMissing = _tmp_4 != 0;
                            final String _tmpContentPath;
                            if (_cursor.isNull(_cursorIndexOfContentPath)) {
                                _tmpContentPath = null;
                            } else {
                                _tmpContentPath = _cursor.getString(_cursorIndexOfContentPath);
                            }
                            final String _tmpAssetPath;
                            if (_cursor.isNull(_cursorIndexOfAssetPath)) {
                                _tmpAssetPath = null;
                            } else {
                                _tmpAssetPath = _cursor.getString(_cursorIndexOfAssetPath);
                            }
                            _tmpAsset = new StorableAdAsset(_tmpIsMissing,_tmpContentPath,_tmpAssetPath);
                        }
                        // The record's constructor takes campaignId and isOutdated last, although
                        // those columns come fifth and sixth in the table.
                        final StorableAdvertising _item = new StorableAdvertising(_tmpId,_tmpType,_tmpContentType,_tmpDuration,_tmpSource,_tmpTracker,_tmpConfig,_tmpAuction,_tmpTargetApp,_tmpAsset,_tmpCampaignId,_tmpIsOutdated);
                        _result.add(_item);
                    }
                    // The list is returned from inside try, so the cursor is still closed and the
                    // query still released by the finally block below.
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query happen on every path,
                    // including when a tracker conversion throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every row whose id is in the list, in one statement within one write transaction.
     */
    @Override
    public Object deleteKeys(final List<String> ids, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL is built per call because the number of placeholders depends on the list
                // size, so this statement cannot be compiled once and shared like the clear
                // statement.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableAdvertising WHERE id IN (");
                final int _inputSize = ids.size();
                // Appends one `?` per id, separated by commas; for three ids the finished SQL
                // reads `DELETE FROM StorableAdvertising WHERE id IN (?,?,?)`.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled fresh on each call and not borrowed from a pool, so there is nothing to
                // release afterwards.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // Binding starts at index 1 because SQLite placeholders are numbered from 1; a
                // null id binds NULL, which an `IN` test never matches.
                for (String _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // Binding is done before the transaction begins; only the execute is inside it,
                // and an exception there skips `setTransactionSuccessful`, so the delete is rolled
                // back.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ends the transaction on both the normal and the exception path.
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Stores the given records through a separate task object that runs inside a write
     * transaction.
     */
    @Override
    public Object insert(StorableAdvertising[] items, Continuation<? super Unit> continuation) {
        StorableAdvertising[] advertisings = (StorableAdvertising[]) items;
        // The task receives this DAO, through whose public fields the insertion adapter, converter
        // and database are reachable, plus the array to write.
        return CoroutinesRoom.execute(database, true, new InsertAdvertisingsTask(this, advertisings), continuation);
    }

    /**
     * Removes the given records through a separate task object run as a write transaction, in the
     * same way as `insert`.
     */
    @Override
    public Object delete(StorableAdvertising[] items, Continuation<? super Unit> continuation) {
        StorableAdvertising[] advertisings = (StorableAdvertising[]) items;
        // Like insert, the task gets this DAO and the array; `true` makes Room run it on its
        // transaction dispatcher.
        return CoroutinesRoom.execute(database, true, new DeleteAdvertisingsTask(this, advertisings), continuation);
    }
}
