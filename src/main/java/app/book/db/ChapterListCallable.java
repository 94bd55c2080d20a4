/*
 * Runs a Room query on the chapter DAO's database and maps every result row into a Chapter,
 * returning them as a list. call() resolves each column index by name before reading, gathers each
 * row's fields into locals and builds the Chapter through its constructor. A finally block closes
 * the cursor and releases the query, so each instance serves a single run.
 */
package app.book.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvadex.audiofun.data.model.Chapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The list is read synchronously when call() runs; the query is consumed by that single run.
 */
public class ChapterListCallable implements Callable<List<Chapter>> {
    public final RoomSQLiteQuery query;
    public final ChapterDaoImpl dao;

    public ChapterListCallable(ChapterDaoImpl dao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao=dao;
        this.query=roomSQLiteQuery;
    }

    /**
     * Returns one Chapter per row in cursor order, or an empty list when nothing matches, never
     * null.
     */
    @Override
    public List<Chapter> call() throws Exception {
        // Opens a cursor on the DAO's database without a cancellation signal; it is closed in the
        // finally block.
        final Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            // Resolved before the loop, so a column absent from the result throws
            // IllegalArgumentException before any Chapter is created.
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

            // Presized from the row count so the list does not resize while filling; zero rows
            // gives an empty list.
            final List<Chapter> _result = new ArrayList<Chapter>(cursor.getCount());

            // Starts before the first row, so every row, the first included, is visited once.
            while (cursor.moveToNext()) {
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
                // is_free and has_auth are passed on as raw ints, not converted to booleans.
                _tmpIsFree = cursor.getInt(_cursorIndexOfFree);
                final int _tmpHasAuth;
                _tmpHasAuth = cursor.getInt(_cursorIndexOfHasAuth);
                // SQL NULL maps to a null Long and a null Integer for these two columns, so a
                // stored 0 stays distinguishable from a missing value.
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
                // Positional arguments must match Chapter's constructor order; adjacent parameters
                // share types, so a reordering would compile yet misassign fields.
                Chapter _item = new Chapter(_tmpChapterId,_tmpBookId, _tmpChapterName,_tmpMd5, _tmpChapterIndex,_tmpWordCount,
                _tmpStatus,_tmpIsFree,_tmpHasAuth,_tmpFreeLimitTime,_tmpPrice,_tmpRegionChapterId,
                        _tmpPrevChapterId,_tmpNextChapterId);

                _result.add(_item);
            }
            // The list is complete before the finally block runs, so closing the cursor does not
            // affect it.
            return _result;
        } finally {
            // The cursor is closed before the query is released; both happen on success and on
            // exceptions alike.
            cursor.close();
            // Hands the query back to Room for reuse, so this instance must not be called again.
            query.release();
        }
    }
}
