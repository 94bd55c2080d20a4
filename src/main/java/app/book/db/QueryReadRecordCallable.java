/*
 * Runs a prepared read_record query and turns its first row into a ReadRecord, or returns null
 * when the query yields no rows. ReadRecordDaoImpl builds and binds the RoomSQLiteQuery and calls
 * call() directly. This class uses that DAO's database and DateConverter, and releases the query
 * when call() finishes. Column positions are looked up by name, so the SELECT must return every
 * read_record column listed below, in any order.
 */
package app.book.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvadex.audiofun.data.model.ReadRecord;

import java.sql.Date;
import java.util.concurrent.Callable;

public class QueryReadRecordCallable implements Callable<ReadRecord> {
    /**
     * Supplies __db for running the query and __dateConverter for turning last_read_time back into
     * a Date.
     */
    public final ReadRecordDaoImpl dao;

    /**
     * Released in the finally block of call(), so it must not be reused once call() has returned.
     */
    public final RoomSQLiteQuery query;

    public QueryReadRecordCallable(ReadRecordDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public ReadRecord call() throws Exception {
        // false skips copying the cursor into memory, and null passes no cancellation signal, so
        // this read cannot be cancelled midway.
        Cursor _cursor = DBUtil.query(dao.__db, query, false, null);
        try {
            // Each lookup throws IllegalArgumentException if the named column is absent from the
            // result, so a renamed column fails here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "book_id");
            final int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
            final int _cursorIndexOfPagePos = CursorUtil.getColumnIndexOrThrow(_cursor, "page_pos");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "offset");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
            final int _cursorIndexOfTingChapterOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "ting_chapter_offset");
            final int _cursorIndexOfTingChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "ting_chapter_id");
            final int _cursorIndexOfNewChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "new_chapter_id");
            final int _cursorIndexOfChapterName = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_name");
            final int _cursorIndexOfBookCover = CursorUtil.getColumnIndexOrThrow(_cursor, "book_cover");
            final int _cursorIndexOfIsAudioBook = CursorUtil.getColumnIndexOrThrow(_cursor, "is_audio_book");
            final ReadRecord _result;
            // Only the first row is mapped; with the DAO's LIMIT 1 there is at most one, and an
            // empty result leads to null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // id, chapter, page_pos, offset and is_audio_book are read as plain ints without a
                // null check, matching the primitive fields the insert adapter binds.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final int _tmpChapter;
                _tmpChapter = _cursor.getInt(_cursorIndexOfChapter);
                final int _tmpPagePos;
                _tmpPagePos = _cursor.getInt(_cursorIndexOfPagePos);
                final int _tmpOffset;
                _tmpOffset = _cursor.getInt(_cursorIndexOfOffset);
                // last_read_time holds a long timestamp; it is read as a nullable Long and handed
                // to the same DateConverter that turned the Date into a timestamp on insert.
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastReadTime);
                }
                final Date _tmpLastReadTime;
                _tmpLastReadTime = dao.__dateConverter.toDate(_tmp);
                // Unlike the int columns, ting_chapter_offset is read as a nullable Long and stays
                // null when the column is NULL.
                final Long _tmpTingChapterOffset;
                if (_cursor.isNull(_cursorIndexOfTingChapterOffset)) {
                    _tmpTingChapterOffset = null;
                } else {
                    _tmpTingChapterOffset = _cursor.getLong(_cursorIndexOfTingChapterOffset);
                }
                final String _tmpTingChapterId;
                if (_cursor.isNull(_cursorIndexOfTingChapterId)) {
                    _tmpTingChapterId = null;
                } else {
                    _tmpTingChapterId = _cursor.getString(_cursorIndexOfTingChapterId);
                }
                final String _tmpNewChapterId;
                if (_cursor.isNull(_cursorIndexOfNewChapterId)) {
                    _tmpNewChapterId = null;
                } else {
                    _tmpNewChapterId = _cursor.getString(_cursorIndexOfNewChapterId);
                }
                final String _tmpChapterName;
                if (_cursor.isNull(_cursorIndexOfChapterName)) {
                    _tmpChapterName = null;
                } else {
                    _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                }
                final String _tmpBookCover;
                if (_cursor.isNull(_cursorIndexOfBookCover)) {
                    _tmpBookCover = null;
                } else {
                    _tmpBookCover = _cursor.getString(_cursorIndexOfBookCover);
                }
                final int _tmpIsAudioBook;
                _tmpIsAudioBook = _cursor.getInt(_cursorIndexOfIsAudioBook);
                // The argument order must match the ReadRecord constructor; two same-typed values
                // swapped here would still compile but land in the wrong fields.
                _result = new ReadRecord(_tmpId, _tmpUserId, _tmpBookId, _tmpChapter, _tmpPagePos, _tmpOffset, _tmpLastReadTime, _tmpTingChapterOffset, _tmpTingChapterId, _tmpNewChapterId, _tmpChapterName, _tmpBookCover, _tmpIsAudioBook);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and query.release() is called even when mapping a column throws.
            _cursor.close();
            query.release();
        }
    }
}
