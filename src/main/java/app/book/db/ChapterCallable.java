/*
 * Runs a Room query on the chapter DAO's database and turns its first result row, if there is one,
 * into a Chapter. call() resolves every column index by name, reads all fields into locals and
 * then builds the Chapter through its constructor in one step. A finally block closes the cursor
 * and releases the query, so each instance serves a single run.
 */
package app.book.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvadex.audiofun.data.model.Chapter;

import java.util.concurrent.Callable;

/**
 * Yields at most one Chapter per run; the read happens synchronously on whichever thread invokes
 * call().
 */
public class ChapterCallable implements Callable<Chapter> {
    /**
     * Must select every column looked up in call(); released at the end of the first run.
     */
    public final RoomSQLiteQuery query;
    public final ChapterDaoImpl dao;

    public ChapterCallable(ChapterDaoImpl dao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao=dao;
        this.query=roomSQLiteQuery;
    }

    /**
     * Returns null when the query matches no rows; when it matches several, only the first is read
     * and the rest are ignored.
     */
    @Override
    public Chapter call() throws Exception {
        // Queries the database field exposed by the chapter DAO, with no cancellation signal; the
        // finally block below closes the resulting cursor.
        final Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            // All indexes are looked up before reading, so a missing column throws
            // IllegalArgumentException even when the result has no rows.
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
            final int _cursorIndexOfChapterMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_md5");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            final int _cursorIndexOfWordCount = CursorUtil.getColumnIndexOrThrow(cursor, "word_count");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
            final int _cursorIndexOfHasAuth = CursorUtil.getColumnIndexOrThrow(cursor, "has_auth");
            final int _cursorIndexOfFreeLimitTime = CursorUtil.getColumnIndexOrThrow(cursor, "free_limit_time");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            final int _cursorIndexOfRegionChapterId = CursorUtil.getColumnIndexOrThrow(cursor, "region_chapter_id");
            final int _cursorIndexOfPrevChapterId = CursorUtil.getColumnIndexOrThrow(cursor, "prev_chapter_id");
            final int _cursorIndexOfNextChapterId = CursorUtil.getColumnIndexOrThrow(cursor, "next_chapter_id");

            final Chapter _result;
            // moveToFirst returns false on an empty result, which leads to the null branch below.
            if(cursor.moveToFirst()) {
                final String _tmpChapterId;
                _tmpChapterId = cursor.getString(_cursorIndexOfChapterId);
                final String _tmpBookId;
                _tmpBookId = cursor.getString(_cursorIndexOfBookId);
                final String _tmpChapterName;
                _tmpChapterName = cursor.getString(_cursorIndexOfChapterName);
                final String _tmpMd5;
                _tmpMd5 = cursor.getString(_cursorIndexOfChapterMd5);
                final int _tmpChapterIndex;
                _tmpChapterIndex = cursor.getInt(_cursorIndexOfChapterIndex);
                final int _tmpWordCount;
                _tmpWordCount = cursor.getInt(_cursorIndexOfWordCount);
                final int _tmpStatus;
                _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
                final int _tmpIsFree;
                // is_free and has_auth are kept as raw ints and passed through unchanged, not
                // converted to booleans.
                _tmpIsFree = cursor.getInt(_cursorIndexOfFree);
                final int _tmpHasAuth;
                _tmpHasAuth = cursor.getInt(_cursorIndexOfHasAuth);
                // A NULL free-limit time becomes a null Long instead of 0, so it can be told apart
                // from a stored zero.
                final Long _tmpFreeLimitTime;
                if (cursor.isNull(_cursorIndexOfFreeLimitTime)) {
                    _tmpFreeLimitTime = null;
                } else {
                    _tmpFreeLimitTime = cursor.getLong(_cursorIndexOfFreeLimitTime);
                }
                final Integer _tmpPrice;
                if (cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = cursor.getInt(_cursorIndexOfPrice);
                }
                final String _tmpRegionChapterId;
                _tmpRegionChapterId = cursor.getString(_cursorIndexOfRegionChapterId);
                final String _tmpPrevChapterId;
                _tmpPrevChapterId = cursor.getString(_cursorIndexOfPrevChapterId);
                final String _tmpNextChapterId;
                _tmpNextChapterId = cursor.getString(_cursorIndexOfNextChapterId);
                // Arguments are positional and must follow Chapter's constructor order; several
                // neighbours share a type (five ints, several Strings), so a swap would still
                // compile but assign values to the wrong fields.
                _result = new Chapter(_tmpChapterId,_tmpBookId, _tmpChapterName,_tmpMd5, _tmpChapterIndex,_tmpWordCount,
                        _tmpStatus,_tmpIsFree,_tmpHasAuth,_tmpFreeLimitTime,_tmpPrice,_tmpRegionChapterId,
                        _tmpPrevChapterId,_tmpNextChapterId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, whether a Chapter was built or an
            // exception was thrown.
            cursor.close();
            // Returns the query to Room for reuse, so call() must not run again on this instance.
            query.release();
        }
    }
}
