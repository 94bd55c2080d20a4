/*
 * Stores and loads Book objects in the SQLite `book` table through Room. The constructor prepares
 * every statement once. Each write method wraps one of those statements in a transaction that
 * rolls back if the statement throws. Reads either run on the caller's thread (getBook,
 * getShelfBooks) or come back as LiveData from the invalidation tracker, which re-runs the query
 * after each write to `book`. The column order in the INSERT and UPDATE SQL must match bind
 * indexes 1 to 36 in both adapters, while the read paths find columns by name.
 */
package app.book.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.convert.DateConverter;

import com.galvadex.audiofun.data.model.Book;

import java.util.concurrent.Callable;

/**
 * Implements the AppDao operations directly against the RoomDatabase handed in. The fields are
 * public so that companion callables such as DeleteAllBooksCallable can reach the database and the
 * shared statements.
 */
public final class BookDaoImpl implements AppDao {

    /**
     * Source of every query, transaction and invalidation tracker used here. The callables that
     * receive `this` also open their transactions on it, so every write goes through this one
     * database.
     */
    public final RoomDatabase roomDatabase;
    /**
     * Writes a whole Book with INSERT OR REPLACE. If a row that conflicts on a constraint already
     * exists, SQLite deletes it and inserts the new row, so each of the 36 columns takes the new
     * Book's value rather than merging with stored data.
     */
    public final EntityInsertionAdapter<Book> insertionAdapter;
    /**
     * Full-row UPDATE keyed on book_id. It binds 37 parameters: the 36 column values, then the id
     * again for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<Book> updateAdapter;
    /**
     * Parameterless statement that clears the table. DeleteAllBooksCallable acquires and releases
     * it, so any caller must hand it back with release after use.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    /**
     * Conditional single-column update used by updateLastBuyChoice. It is acquired per call and
     * released in a finally block.
     */
    public final SharedSQLiteStatement lastBuyChoiceStatement;

    /**
     * Converts between the last-read time held on Book and the Long stored in last_read_time, in
     * both directions. The bind paths and the read paths share this one instance.
     */
    public final DateConverter timeConverter = new DateConverter();

    /**
     * Only builds statement objects here; nothing runs against the database until a DAO method is
     * called.
     */
    public BookDaoImpl(RoomDatabase database) {
        this.roomDatabase = database;
        this.insertionAdapter = new EntityInsertionAdapter<Book>(database) {
            @Override
            public void bind(SupportSQLiteStatement smt, Book entity) {
                // Index 1 is book_id, the key that update and the lookups match on. A null id is
                // stored as SQL NULL, and `book_id = ?` can never match that row again.
                if (entity.getBookId() == null) {
                    smt.bindNull(1);
                } else {
                    smt.bindString(1, entity.getBookId());
                }
                if (entity.getTitle() == null) {
                    smt.bindNull(2);
                } else {
                    smt.bindString(2, entity.getTitle());
                }
                // Primitive getters are bound directly, so these columns always receive a number
                // and never NULL.
                smt.bindLong(3, entity.getAuthorId());
                if (entity.getAuthorName() == null) {
                    smt.bindNull(4);
                } else {
                    smt.bindString(4, entity.getAuthorName());
                }
                if (entity.getCover() == null) {
                    smt.bindNull(5);
                } else {
                    smt.bindString(5, entity.getCover());
                }
                if (entity.getCoverUrl() == null) {
                    smt.bindNull(6);
                } else {
                    smt.bindString(6, entity.getCoverUrl());
                }
                smt.bindLong(7, entity.getWordCount());
                smt.bindLong(8, entity.getCatId());
                if (entity.getCatName() == null) {
                    smt.bindNull(9);
                } else {
                    smt.bindString(9, entity.getCatName());
                }
                if (entity.getDesc() == null) {
                    smt.bindNull(10);
                } else {
                    smt.bindString(10, entity.getDesc());
                }
                if (entity.getRecommendDesc() == null) {
                    smt.bindNull(11);
                } else {
                    smt.bindString(11, entity.getRecommendDesc());
                }
                smt.bindLong(12, entity.getStatus());
                smt.bindLong(13, entity.getAutobuy());
                if (entity.getChapterId() == null) {
                    smt.bindNull(14);
                } else {
                    smt.bindString(14, entity.getChapterId());
                }
                smt.bindLong(15, entity.getOffset());
                if (entity.getUpdatedAtBookshelf() == null) {
                    smt.bindNull(16);
                } else {
                    smt.bindString(16, entity.getUpdatedAtBookshelf());
                }
                smt.bindLong(17, entity.getOpenCount());
                smt.bindLong(18, entity.getSaveCount());
                smt.bindLong(19, entity.getScoreCount());
                if (entity.getAvgScore() == null) {
                    smt.bindNull(20);
                } else {
                    smt.bindString(20, entity.getAvgScore());
                }
                // The boolean is stored as 1 or 0. The read paths turn any nonzero value back into
                // true.
                smt.bindLong(21, entity.isLocal() ? 1 : 0);
                smt.bindLong(22, entity.getShowLevel());
                smt.bindLong(23, entity.getChapterIndex());
                smt.bindLong(24, entity.getChapterOffset());
                smt.bindLong(25, entity.getChaptersCount());
                // A null Long from the converter is stored as NULL, so the read side's isNull
                // check gives back null rather than time zero.
                final Long _tmp = timeConverter.toTimestamp(entity.getLastReadTime());
                if (_tmp == null) {
                    smt.bindNull(26);
                } else {
                    smt.bindLong(26, _tmp);
                }
                // Nullable Integer columns keep the difference between unset and 0. Null is stored
                // as NULL and read back as null, so a stored 0 stays distinct from unset.
                if (entity.getLastBuyChoice() == null) {
                    smt.bindNull(27);
                } else {
                    smt.bindLong(27, entity.getLastBuyChoice());
                }

                if (entity.getPrice() == null) {
                    smt.bindNull(28);
                } else {
                    smt.bindLong(28, entity.getPrice());
                }
                if (entity.getPaymentStatus() == null) {
                    smt.bindNull(29);
                } else {
                    smt.bindLong(29, entity.getPaymentStatus());
                }

                if (entity.getSerialStatus() == null) {
                    smt.bindNull(30);
                } else {
                    smt.bindLong(30, entity.getSerialStatus());
                }

                // Bound to the column is_audio, which the read paths map back to setAudioTag.
                if (entity.getAudioTag() == null) {
                    smt.bindNull(31);
                } else {
                    smt.bindLong(31, entity.getAudioTag());
                }

                // Bound as text, like the other String columns. Its column name matches the
                // accessor's underscore form.
                if (entity.getRegion_book_id() == null) {
                    smt.bindNull(32);
                } else {
                    smt.bindString(32, entity.getRegion_book_id());
                }

                if (entity.getBookConfRawJson() == null) {
                    smt.bindNull(33);
                } else {
                    smt.bindString(33, entity.getBookConfRawJson());
                }

                if (entity.getFreeBook() == null) {
                    smt.bindNull(34);
                } else {
                    smt.bindLong(34, entity.getFreeBook());
                }

                if (entity.getCmtTotal() == null) {
                    smt.bindNull(35);
                } else {
                    smt.bindLong(35, entity.getCmtTotal());
                }

                if (entity.getTagStr() == null) {
                    smt.bindNull(36);
                } else {
                    smt.bindString(36, entity.getTagStr());
                }
            }

            @Override
            public String createQuery() {
                // The column list defines which value goes to which index: the 7th name,
                // word_count, takes index 7, and so on up to tag_str at 36. When a column is
                // added, this list, both bind methods and both read paths must change together.
                return "INSERT OR REPLACE INTO `book` (`book_id`,`book_name`,`author_id`,`author_name`,`book_cover`,`book_cover_url`,`word_count`,`cat_id`,`cat_name`,`book_desc`,`book_recommend_desc`,`status`,`autobuy`,`chapter_id`,`offset`,`updated_at_bookshelf`,`open_count`,`save_count`,`score_count`,`avg_score`,`local`,`show_level`,`chapter_index`,`chapter_offset`,`chapters_count`,`last_read_time`,`last_buy_choice`,`price`,`payment_status`,`serial_status`,`is_audio`,`region_book_id`,`book_conf_raw_json`,`free_book`,`cmt_total`,`tag_str`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Delete adapter is built but never stored.
        new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            public void bind(SupportSQLiteStatement smt, Book entity) {
                if (entity.getBookId() == null) {
                    smt.bindNull(1);
                } else {
                    smt.bindString(1, entity.getBookId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `book` WHERE `book_id` = ?";
            }
        };
        // Built on the same mapping as the insertion adapter, but run through handle() by update,
        // which reports how many rows changed.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            public void bind(SupportSQLiteStatement smt, Book entity) {
                if (entity.getBookId() == null) {
                    smt.bindNull(1);
                } else {
                    smt.bindString(1, entity.getBookId());
                }
                if (entity.getTitle() == null) {
                    smt.bindNull(2);
                } else {
                    smt.bindString(2, entity.getTitle());
                }
                smt.bindLong(3, entity.getAuthorId());
                if (entity.getAuthorName() == null) {
                    smt.bindNull(4);
                } else {
                    smt.bindString(4, entity.getAuthorName());
                }
                if (entity.getCover() == null) {
                    smt.bindNull(5);
                } else {
                    smt.bindString(5, entity.getCover());
                }
                if (entity.getCoverUrl() == null) {
                    smt.bindNull(6);
                } else {
                    smt.bindString(6, entity.getCoverUrl());
                }
                smt.bindLong(7, entity.getWordCount());
                smt.bindLong(8, entity.getCatId());
                if (entity.getCatName() == null) {
                    smt.bindNull(9);
                } else {
                    smt.bindString(9, entity.getCatName());
                }
                if (entity.getDesc() == null) {
                    smt.bindNull(10);
                } else {
                    smt.bindString(10, entity.getDesc());
                }
                if (entity.getRecommendDesc() == null) {
                    smt.bindNull(11);
                } else {
                    smt.bindString(11, entity.getRecommendDesc());
                }
                smt.bindLong(12, entity.getStatus());
                smt.bindLong(13, entity.getAutobuy());
                if (entity.getChapterId() == null) {
                    smt.bindNull(14);
                } else {
                    smt.bindString(14, entity.getChapterId());
                }
                smt.bindLong(15, entity.getOffset());
                if (entity.getUpdatedAtBookshelf() == null) {
                    smt.bindNull(16);
                } else {
                    smt.bindString(16, entity.getUpdatedAtBookshelf());
                }
                smt.bindLong(17, entity.getOpenCount());
                smt.bindLong(18, entity.getSaveCount());
                smt.bindLong(19, entity.getScoreCount());
                if (entity.getAvgScore() == null) {
                    smt.bindNull(20);
                } else {
                    smt.bindString(20, entity.getAvgScore());
                }
                smt.bindLong(21, entity.isLocal() ? 1 : 0);
                smt.bindLong(22, entity.getShowLevel());
                smt.bindLong(23, entity.getChapterIndex());
                smt.bindLong(24, entity.getChapterOffset());
                smt.bindLong(25, entity.getChaptersCount());
                // Same conversion as on insert, so an updated row stores last_read_time the same
                // way an inserted one does.
                final Long _tmp = timeConverter.toTimestamp(entity.getLastReadTime());
                if (_tmp == null) {
                    smt.bindNull(26);
                } else {
                    smt.bindLong(26, _tmp);
                }
                if (entity.getLastBuyChoice() == null) {
                    smt.bindNull(27);
                } else {
                    smt.bindLong(27, entity.getLastBuyChoice());
                }

                if (entity.getPrice() == null) {
                    smt.bindNull(28);
                } else {
                    smt.bindLong(28, entity.getPrice());
                }
                if (entity.getPaymentStatus() == null) {
                    smt.bindNull(29);
                } else {
                    smt.bindLong(29, entity.getPaymentStatus());
                }

                if (entity.getSerialStatus() == null) {
                    smt.bindNull(30);
                } else {
                    smt.bindLong(30, entity.getSerialStatus());
                }

                if (entity.getAudioTag() == null) {
                    smt.bindNull(31);
                } else {
                    smt.bindLong(31, entity.getAudioTag());
                }

                if (entity.getRegion_book_id() == null) {
                    smt.bindNull(32);
                } else {
                    smt.bindString(32, entity.getRegion_book_id());
                }

                if (entity.getBookConfRawJson() == null) {
                    smt.bindNull(33);
                } else {
                    smt.bindString(33, entity.getBookConfRawJson());
                }

                if (entity.getFreeBook() == null) {
                    smt.bindNull(34);
                } else {
                    smt.bindLong(34, entity.getFreeBook());
                }

                if (entity.getCmtTotal() == null) {
                    smt.bindNull(35);
                } else {
                    smt.bindLong(35, entity.getCmtTotal());
                }

                if (entity.getTagStr() == null) {
                    smt.bindNull(36);
                } else {
                    smt.bindString(36, entity.getTagStr());
                }

                // Index 37 supplies the WHERE key. It takes the same getBookId value as index 1,
                // so this statement never changes a row's id. For example, a Book with id "b1"
                // rewrites only the row whose book_id is "b1"; if no such row exists, nothing
                // changes and handle reports 0.
                if (entity.getBookId() == null) {
                    smt.bindNull(37);
                } else {
                    smt.bindString(37, entity.getBookId());
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict aborts this statement and throws. The
                // exception leaves update before setTransactionSuccessful, so endTransaction rolls
                // the change back.
                return "UPDATE OR ABORT `book` SET `book_id` = ?,`book_name` = ?,`author_id` = ?,`author_name` = ?,`book_cover` = ?,`book_cover_url` = ?,`word_count` = ?,`cat_id` = ?,`cat_name` = ?,`book_desc` = ?,`book_recommend_desc` = ?,`status` = ?,`autobuy` = ?,`chapter_id` = ?,`offset` = ?,`updated_at_bookshelf` = ?,`open_count` = ?,`save_count` = ?,`score_count` = ?,`avg_score` = ?,`local` = ?,`show_level` = ?,`chapter_index` = ?,`chapter_offset` = ?,`chapters_count` = ?,`last_read_time` = ?,`last_buy_choice` = ?,`price` = ?,`payment_status` = ?,`serial_status` = ?,`is_audio` = ?,`region_book_id` = ?,`book_conf_raw_json` = ?,`free_book` = ?,`cmt_total` = ?,`tag_str` = ? WHERE `book_id` = ?";
            }
        };

        // No bind arguments. The same compiled statement is reused across deleteAll calls through
        // acquire and release.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM book";
                return _query;
            }
        };

        // A choice already stored is not written again, so the book's observers are not woken.
        this.lastBuyChoiceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // `IS NOT` compares NULL as an ordinary value, unlike `!=`. If the stored value is
                // NULL and choice is 2, then NULL IS NOT 2 is true and the row is updated. With
                // `!=` the result would be NULL and the row skipped. If the stored value is
                // already 2, the row is not matched.
                return "UPDATE book SET last_buy_choice = ? WHERE book_id = ? AND last_buy_choice IS NOT ?";
            }
        };
    }

    @Override
    public void insert(Book book) {
        // Room's guard against calling this blocking method from inside a suspending transaction.
        // It runs before the transaction opens.
        this.roomDatabase.assertNotSuspendingTransaction();
        this.roomDatabase.beginTransaction();
        try {
            this.insertionAdapter.insert(book);
            this.roomDatabase.setTransactionSuccessful();
        } finally {
            this.roomDatabase.endTransaction();
        }
    }

    @Override
    public int update(Book book) {
        this.roomDatabase.assertNotSuspendingTransaction();
        this.roomDatabase.beginTransaction();
        try {
            int result = 0;
            result += updateAdapter.handle(book);
            this.roomDatabase.setTransactionSuccessful();
            return result;
        } finally {
            this.roomDatabase.endTransaction();
        }
    }

    @Override
    public void insertOrUpdateBook(Book book, boolean replace) {
        if (getBook(book.getBookId()) == null) {
            insert(book);
        } else if (replace) {
            update(book);
        }
    }

    @Override
    public Book findById(String bookId) {
        return getBook(bookId);
    }

    public LiveData<Book> findLiveById(String bookId) {
        return getBookLive(bookId);
    }

    /**
     * Builds a new pooled query on each call, with show_level bound to 1, so shelf books are the
     * rows whose show_level is exactly 1. The caller receives the query and passes it on with each
     * call, so separate callers never share bindings.
     */
    private RoomSQLiteQuery shelfQuery() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book WHERE show_level = ?", 1);
        _statement.bindLong(1, 1);
        return _statement;
    }

    @Override
    public LiveData<List<Book>> getShelfBooksLive() {
        // The LiveData re-runs the shelf query whenever the `book` table is invalidated. Passing
        // false means each re-run does not open a transaction. Every call builds its own query
        // through shelfQuery.
        return roomDatabase.getInvalidationTracker().createLiveData(new String[]{"book"}, false, new BookListFinalizingCallable(this, shelfQuery()));
    }

    @Override
    public List<Book> getShelfBooks() {
        try {
            return new BookListCallable(this, shelfQuery()).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteAll() {
        try {
            new DeleteAllBooksCallable(this).call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateLastBuyChoice(String bookId, int choice) {
        this.roomDatabase.assertNotSuspendingTransaction();
        final SupportSQLiteStatement smt = this.lastBuyChoiceStatement.acquire();
        smt.bindLong(1, choice);
        smt.bindString(2, bookId);
        smt.bindLong(3, choice);
        this.roomDatabase.beginTransaction();
        try {
            // The changed-row count is discarded. It is 0 both when no row has bookId and when the
            // stored choice already equals choice, and callers cannot tell these cases apart.
            smt.executeUpdateDelete();
            this.roomDatabase.setTransactionSuccessful();
        } finally {
            this.roomDatabase.endTransaction();
            this.lastBuyChoiceStatement.release(smt);
        }
    }

    @Override
    public Book getBook(String bookId) {
        final String _sql = "SELECT * FROM book WHERE book_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        this.roomDatabase.assertNotSuspendingTransaction();
        // Runs the query on the calling thread, without copying the cursor and without a
        // cancellation signal. The cursor and statement are closed and released in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(this.roomDatabase, _statement, false, null);
        try {
            // Columns are found by name, so the order of `SELECT *` does not matter. A column
            // missing from the table makes getColumnIndexOrThrow throw IllegalArgumentException
            // before any row is read.
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "book_cover");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "book_cover_url");
            final int _cursorIndexOfWordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "word_count");
            final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
            final int _cursorIndexOfCatName = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_name");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "book_desc");
            final int _cursorIndexOfRecommendDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "book_recommend_desc");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfAutobuy = CursorUtil.getColumnIndexOrThrow(_cursor, "autobuy");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
            final int _cursorIndexOfUpdatedAtBookshelf = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at_bookshelf");
            final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
            final int _cursorIndexOfSaveCount = CursorUtil.getColumnIndexOrThrow(_cursor, "save_count");
            final int _cursorIndexOfScoreCount = CursorUtil.getColumnIndexOrThrow(_cursor, "score_count");
            final int _cursorIndexOfAvgScore = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_score");
            final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
            final int _cursorIndexOfShowLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "show_level");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
            final int _cursorIndexOfChapterOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_offset");
            final int _cursorIndexOfChaptersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapters_count");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
            final int _cursorIndexOfLastBuyChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "last_buy_choice");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_status");
            final int _cursorIndexOfSerialStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_status");
            final int _cursorIndexOfAudioTag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_audio");
            final int _cursorIndexOfRegion_book_id = CursorUtil.getColumnIndexOrThrow(_cursor, "region_book_id");
            final int _cursorIndexOfBookConfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "book_conf_raw_json");
            final int _cursorIndexOfFreeBook = CursorUtil.getColumnIndexOrThrow(_cursor, "free_book");
            final int _cursorIndexOfCmtTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "cmt_total");
            final int _cursorIndexOfTagStr = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_str");
            final Book _result;
            // Only the first row is mapped, and any further rows are ignored. An empty cursor
            // takes the else branch and yields null.
            if (_cursor.moveToFirst()) {
                _result = new Book();
                _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                // Primitive fields are read with getInt and no null check, matching the insert
                // side, which always binds numbers for these columns.
                _result.setAuthorId(_cursor.getInt(_cursorIndexOfAuthorId));
                _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                _result.setCover(_cursor.getString(_cursorIndexOfCover));
                _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                _result.setWordCount(_cursor.getInt(_cursorIndexOfWordCount));
                _result.setCatId(_cursor.getInt(_cursorIndexOfCatId));
                _result.setCatName(_cursor.getString(_cursorIndexOfCatName));
                _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
                _result.setRecommendDesc(_cursor.getString(_cursorIndexOfRecommendDesc));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setAutobuy(_cursor.getInt(_cursorIndexOfAutobuy));
                _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _result.setOffset(_cursor.getInt(_cursorIndexOfOffset));
                _result.setUpdatedAtBookshelf(_cursor.getString(_cursorIndexOfUpdatedAtBookshelf));
                _result.setOpenCount(_cursor.getInt(_cursorIndexOfOpenCount));
                _result.setSaveCount(_cursor.getInt(_cursorIndexOfSaveCount));
                _result.setScoreCount(_cursor.getInt(_cursorIndexOfScoreCount));
                _result.setAvgScore(_cursor.getString(_cursorIndexOfAvgScore));
                // Any nonzero value reads as true, so a stored 2 becomes true and is written back
                // as 1 on the next save.
                _result.setLocal(_cursor.getInt(_cursorIndexOfLocal) != 0);
                _result.setShowLevel(_cursor.getInt(_cursorIndexOfShowLevel));
                _result.setChapterIndex(_cursor.getInt(_cursorIndexOfChapterIndex));
                _result.setChapterOffset(_cursor.getInt(_cursorIndexOfChapterOffset));
                _result.setChaptersCount(_cursor.getInt(_cursorIndexOfChaptersCount));
                final Long _tmp;
                // isNull is checked first because getLong returns a primitive and cannot represent
                // NULL. The converter then receives null and maps it back.
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastReadTime);
                }
                _result.setLastReadTime(this.timeConverter.toDate(_tmp));
                // Each nullable Integer column stays null unless the cursor holds a value, so NULL
                // and 0 remain distinct on the way back into Book.
                Integer _tmpLastBuyChoice = null;
                if (!_cursor.isNull(_cursorIndexOfLastBuyChoice)) {
                    _tmpLastBuyChoice = _cursor.getInt(_cursorIndexOfLastBuyChoice);
                }
                _result.setLastBuyChoice(_tmpLastBuyChoice);
                Integer _tmpPrice = null;
                if (!_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                }
                _result.setPrice(_tmpPrice);
                Integer _tmpPaymentStatus = null;
                if (!_cursor.isNull(_cursorIndexOfPaymentStatus)) {
                    _tmpPaymentStatus = _cursor.getInt(_cursorIndexOfPaymentStatus);
                }
                _result.setPaymentStatus(_tmpPaymentStatus);
                Integer _tmpSerialStatus = null;
                if (!_cursor.isNull(_cursorIndexOfSerialStatus)) {
                    _tmpSerialStatus = _cursor.getInt(_cursorIndexOfSerialStatus);
                }
                _result.setSerialStatus(_tmpSerialStatus);
                Integer _tmpAudioTag = null;
                if (!_cursor.isNull(_cursorIndexOfAudioTag)) {
                    _tmpAudioTag = _cursor.getInt(_cursorIndexOfAudioTag);
                }
                _result.setAudioTag(_tmpAudioTag);
                // String columns need no null check; getString passes a stored NULL through as
                // null.
                _result.setRegion_book_id(_cursor.getString(_cursorIndexOfRegion_book_id));
                _result.setBookConfRawJson(_cursor.getString(_cursorIndexOfBookConfRawJson));

                Integer _tmpFreeBook = null;
                if (!_cursor.isNull(_cursorIndexOfFreeBook)) {
                    _tmpFreeBook = _cursor.getInt(_cursorIndexOfFreeBook);
                }
                _result.setFreeBook(_tmpFreeBook);

                Integer _tmpCmtTotal = null;
                if (!_cursor.isNull(_cursorIndexOfCmtTotal)) {
                    _tmpCmtTotal = _cursor.getInt(_cursorIndexOfCmtTotal);
                }
                _result.setCmtTotal(_tmpCmtTotal);

                _result.setTagStr(_cursor.getString(_cursorIndexOfTagStr));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every exit, including when
            // a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Book> getBookLive(String bookId) {
        final String _sql = "SELECT * FROM book WHERE book_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // The tracker watches the whole `book` table, so a write to any row, not just this id,
        // re-runs the query and emits the re-read book, or null if the row is gone.
        return this.roomDatabase.getInvalidationTracker().createLiveData(new String[]{"book"}, false, new Callable<Book>() {
            @Override
            public Book call() throws Exception {
                // Runs when the tracker computes a value. The statement from the enclosing method
                // is shared by every run and is not released here.
                final Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
                try {
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "book_name");
                    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "book_cover");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "book_cover_url");
                    final int _cursorIndexOfWordCount = CursorUtil.getColumnIndexOrThrow(_cursor, "word_count");
                    final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
                    final int _cursorIndexOfCatName = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_name");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "book_desc");
                    final int _cursorIndexOfRecommendDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "book_recommend_desc");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfAutobuy = CursorUtil.getColumnIndexOrThrow(_cursor, "autobuy");
                    final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_id");
                    final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
                    final int _cursorIndexOfUpdatedAtBookshelf = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at_bookshelf");
                    final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "open_count");
                    final int _cursorIndexOfSaveCount = CursorUtil.getColumnIndexOrThrow(_cursor, "save_count");
                    final int _cursorIndexOfScoreCount = CursorUtil.getColumnIndexOrThrow(_cursor, "score_count");
                    final int _cursorIndexOfAvgScore = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_score");
                    final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "local");
                    final int _cursorIndexOfShowLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "show_level");
                    final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_index");
                    final int _cursorIndexOfChapterOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_offset");
                    final int _cursorIndexOfChaptersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapters_count");
                    final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
                    final int _cursorIndexOfLastBuyChoice = CursorUtil.getColumnIndexOrThrow(_cursor, "last_buy_choice");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_status");
                    final int _cursorIndexOfSerialStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_status");
                    final int _cursorIndexOfAudioTag = CursorUtil.getColumnIndexOrThrow(_cursor, "is_audio");
                    final int _cursorIndexOfRegion_book_id = CursorUtil.getColumnIndexOrThrow(_cursor, "region_book_id");
                    final int _cursorIndexOfBookConfRawJson = CursorUtil.getColumnIndexOrThrow(_cursor, "book_conf_raw_json");
                    final int _cursorIndexOfFreeBook = CursorUtil.getColumnIndexOrThrow(_cursor, "free_book");
                    final int _cursorIndexOfCmtTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "cmt_total");
                    final int _cursorIndexOfTagStr = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_str");

                    final Book _result;
                    // Same mapping as getBook. A column added there must be added here as well, or
                    // the live and one-shot reads will disagree.
                    if (_cursor.moveToFirst()) {
                        _result = new Book();
                        _result.setBookId(_cursor.getString(_cursorIndexOfBookId));
                        _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        _result.setAuthorId(_cursor.getInt(_cursorIndexOfAuthorId));
                        _result.setAuthorName(_cursor.getString(_cursorIndexOfAuthorName));
                        _result.setCover(_cursor.getString(_cursorIndexOfCover));
                        _result.setCoverUrl(_cursor.getString(_cursorIndexOfCoverUrl));
                        _result.setWordCount(_cursor.getInt(_cursorIndexOfWordCount));
                        _result.setCatId(_cursor.getInt(_cursorIndexOfCatId));
                        _result.setCatName(_cursor.getString(_cursorIndexOfCatName));
                        _result.setDesc(_cursor.getString(_cursorIndexOfDesc));
                        _result.setRecommendDesc(_cursor.getString(_cursorIndexOfRecommendDesc));
                        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                        _result.setAutobuy(_cursor.getInt(_cursorIndexOfAutobuy));
                        _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _result.setOffset(_cursor.getInt(_cursorIndexOfOffset));
                        _result.setUpdatedAtBookshelf(_cursor.getString(_cursorIndexOfUpdatedAtBookshelf));
                        _result.setOpenCount(_cursor.getInt(_cursorIndexOfOpenCount));
                        _result.setSaveCount(_cursor.getInt(_cursorIndexOfSaveCount));
                        _result.setScoreCount(_cursor.getInt(_cursorIndexOfScoreCount));
                        _result.setAvgScore(_cursor.getString(_cursorIndexOfAvgScore));
                        _result.setLocal(_cursor.getInt(_cursorIndexOfLocal) != 0);
                        _result.setShowLevel(_cursor.getInt(_cursorIndexOfShowLevel));
                        _result.setChapterIndex(_cursor.getInt(_cursorIndexOfChapterIndex));
                        _result.setChapterOffset(_cursor.getInt(_cursorIndexOfChapterOffset));
                        _result.setChaptersCount(_cursor.getInt(_cursorIndexOfChaptersCount));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastReadTime);
                        }
                        // Uses the shared converter, so live and one-shot reads turn the stored
                        // Long into the same value.
                        _result.setLastReadTime(timeConverter.toDate(_tmp));
                        Integer _tmpLastBuyChoice = null;
                        if (!_cursor.isNull(_cursorIndexOfLastBuyChoice)) {
                            _tmpLastBuyChoice = _cursor.getInt(_cursorIndexOfLastBuyChoice);
                        }
                        _result.setLastBuyChoice(_tmpLastBuyChoice);
                        Integer _tmpPrice = null;
                        if (!_cursor.isNull(_cursorIndexOfPrice)) {
                            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
                        }
                        _result.setPrice(_tmpPrice);
                        Integer _tmpPaymentStatus = null;
                        if (!_cursor.isNull(_cursorIndexOfPaymentStatus)) {
                            _tmpPaymentStatus = _cursor.getInt(_cursorIndexOfPaymentStatus);
                        }
                        _result.setPaymentStatus(_tmpPaymentStatus);
                        Integer _tmpSerialStatus = null;
                        if (!_cursor.isNull(_cursorIndexOfSerialStatus)) {
                            _tmpSerialStatus = _cursor.getInt(_cursorIndexOfSerialStatus);
                        }
                        _result.setSerialStatus(_tmpSerialStatus);
                        Integer _tmpAudioTag = null;
                        if (!_cursor.isNull(_cursorIndexOfAudioTag)) {
                            _tmpAudioTag = _cursor.getInt(_cursorIndexOfAudioTag);
                        }
                        _result.setAudioTag(_tmpAudioTag);
                        _result.setRegion_book_id(_cursor.getString(_cursorIndexOfRegion_book_id));
                        _result.setBookConfRawJson(_cursor.getString(_cursorIndexOfBookConfRawJson));

                        Integer _tmpFreeBook = null;
                        if (!_cursor.isNull(_cursorIndexOfFreeBook)) {
                            _tmpFreeBook = _cursor.getInt(_cursorIndexOfFreeBook);
                        }
                        _result.setFreeBook(_tmpFreeBook);

                        Integer _tmpCmtTotal = null;
                        if (!_cursor.isNull(_cursorIndexOfCmtTotal)) {
                            _tmpCmtTotal = _cursor.getInt(_cursorIndexOfCmtTotal);
                        }
                        _result.setCmtTotal(_tmpCmtTotal);

                        // The last of the 36 columns. tag_str is mapped last in both read paths.
                        _result.setTagStr(_cursor.getString(_cursorIndexOfTagStr));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The statement must stay bound for the
                    // next invalidation.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
