/*
 * Stores reading-progress records in the read_record table and reads back the latest one for a
 * book. The constructor builds an insert-or-replace adapter held in a public field. When
 * addReadRecord is called from a coroutine, DeleteReadRecordCallable runs that adapter inside a
 * transaction. getReadRecord builds a bound query and runs QueryReadRecordCallable synchronously.
 * Both paths share one DateConverter, which turns last_read_time into a long timestamp on write
 * and back into a Date on read.
 */
package app.book.db;

import androidx.room.RoomSQLiteQuery;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.convert.DateConverter;

import com.galvadex.audiofun.data.model.ReadRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ReadRecordDaoImpl implements RecordDao {
    /**
     * Field initializers run before the constructor body, so the adapter created there can already
     * use this converter; QueryReadRecordCallable reads it too.
     */
    public final DateConverter __dateConverter = new DateConverter();

    public final RoomDatabase __db;

    /**
     * With INSERT OR REPLACE, an existing row that clashes on a unique key, such as its id, is
     * deleted and the new values are inserted in its place.
     */
    public final EntityInsertionAdapter<ReadRecord> __insertionAdapterOfReadRecord;

    public ReadRecordDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadRecord = new EntityInsertionAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, while any other id, such as 5, is
                // written as given and replaces the row with that id.
                return "INSERT OR REPLACE INTO `read_record` (`id`,`user_id`,`book_id`,`chapter`,`page_pos`,`offset`,`last_read_time`,`ting_chapter_offset`,`ting_chapter_id`,`new_chapter_id`,`chapter_name`,`book_cover`,`is_audio_book`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ReadRecord value) {
                // id is a primitive and is always bound; 0 is the value the SQL maps to NULL.
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getBookId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookId());
                }
                stmt.bindLong(4, value.getChapter());
                stmt.bindLong(5, value.getPagePos());
                stmt.bindLong(6, value.getOffset());
                // The Date is converted before binding, and a null result binds NULL instead of a
                // timestamp.
                final Long _tmp = __dateConverter.toTimestamp(value.getLastReadTime());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                if (value.getTing_chapter_offset() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getTing_chapter_offset());
                }
                if (value.getTing_chapter_id() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTing_chapter_id());
                }
                if (value.getNewChapterId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getNewChapterId());
                }
                if (value.getChapter_name() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getChapter_name());
                }
                if (value.getBookCover() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBookCover());
                }
                // This is the last of the 13 placeholders, and the bind positions must stay
                // aligned with the column list in createQuery.
                stmt.bindLong(13, value.isAudioBook());
            }
        };
        new EntityDeletionOrUpdateAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `read_record` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ReadRecord value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `read_record` SET `id` = ?,`user_id` = ?,`book_id` = ?,`chapter` = ?,`page_pos` = ?,`offset` = ?,`last_read_time` = ?,`ting_chapter_offset` = ?,`ting_chapter_id` = ?,`new_chapter_id` = ?,`chapter_name` = ?,`book_cover` = ?,`is_audio_book` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final ReadRecord value) {
                stmt.bindLong(1, value.getId());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                if (value.getBookId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBookId());
                }
                stmt.bindLong(4, value.getChapter());
                stmt.bindLong(5, value.getPagePos());
                stmt.bindLong(6, value.getOffset());
                final Long _tmp = __dateConverter.toTimestamp(value.getLastReadTime());
                if (_tmp == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp);
                }
                if (value.getTing_chapter_offset() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getTing_chapter_offset());
                }
                if (value.getTing_chapter_id() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTing_chapter_id());
                }
                if (value.getNewChapterId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getNewChapterId());
                }
                if (value.getChapter_name() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getChapter_name());
                }
                if (value.getBookCover() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getBookCover());
                }
                stmt.bindLong(13, value.isAudioBook());
                stmt.bindLong(14, value.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM read_record";
                return _query;
            }
        };
    }

    @Override
    public Object addReadRecord(final ReadRecord rec, final Continuation<? super Unit> $completion) {
        // true runs the Callable in a transaction; DeleteReadRecordCallable writes rec through the
        // insert-or-replace adapter, so this call adds a record or overwrites one with the same
        // id.
        return CoroutinesRoom.execute(__db, true, new DeleteReadRecordCallable(this, rec), $completion);
    }

    @Override
    public ReadRecord getReadRecord(final String bookId) {
        // ORDER BY id DESC LIMIT 1 picks the highest id for the book: with records 3 and 7 for the
        // same book_id, 7 is returned, and no match yields null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM read_record WHERE book_id = ? ORDER BY id DESC LIMIT 1", 1);
        if (bookId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, bookId);
        }
        // Runs on the calling thread with no suspending-transaction check; the Callable closes the
        // cursor and releases _statement.
        try {
            return new QueryReadRecordCallable(this, _statement).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
