/*
 * Runs a Room query against the book DAO's database and turns every result row into a Book,
 * returning them as a list. call() opens a cursor and looks up all expected column indexes by name
 * before reading any row. It then copies each row into a new Book through its setters, converting
 * the last-read time with the DAO's time converter. A finally block closes the cursor and releases
 * the query, so each instance serves a single run.
 */
package app.book.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvadex.audiofun.data.model.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Performs the database read synchronously on whichever thread invokes call(); the returned list
 * is built fresh on every run.
 */
public class BookListCallable implements Callable<List<Book>> {
    /**
     * Compiled query with its bound arguments; its result must include every column name looked up
     * in call(), and it is released when the first call finishes.
     */
    public final RoomSQLiteQuery query;
    /**
     * Supplies the database the query runs on and the converter used for last_read_time.
     */
    public final BookDaoImpl dao;


    /**
     * Stores both references with no checks; a null dao surfaces as a NullPointerException only
     * once call() runs.
     */
    public BookListCallable(BookDaoImpl dao, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao=dao;
        this.query=roomSQLiteQuery;
    }

    /**
     * Returns one Book per row in cursor order, or an empty list when nothing matches, never null;
     * any exception from reading or mapping propagates after the finally block has cleaned up.
     */
    @Override
    public List<Book> call() throws Exception {
        // Runs the query on the DAO's database with no cancellation signal; the cursor it returns
        // must be closed, which the finally block below guarantees.
        final Cursor cursor = DBUtil.query(dao.roomDatabase, query, false, null);
        try {
            // Every index is resolved once, before the loop, so a column missing from the result
            // throws IllegalArgumentException before any row is mapped; lookup is by name, so the
            // order of columns in the SELECT does not matter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "book_name");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(cursor, "author_id");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(cursor, "author_name");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(cursor, "book_cover");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(cursor, "book_cover_url");
            final int _cursorIndexOfWordCount = CursorUtil.getColumnIndexOrThrow(cursor, "word_count");
            final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
            final int _cursorIndexOfCatName = CursorUtil.getColumnIndexOrThrow(cursor, "cat_name");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(cursor, "book_desc");
            final int _cursorIndexOfRecommendDesc = CursorUtil.getColumnIndexOrThrow(cursor, "book_recommend_desc");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfAutobuy = CursorUtil.getColumnIndexOrThrow(cursor, "autobuy");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndexOrThrow(cursor, "offset");
            final int _cursorIndexOfUpdatedAtBookshelf = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at_bookshelf");
            final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(cursor, "open_count");
            final int _cursorIndexOfSaveCount = CursorUtil.getColumnIndexOrThrow(cursor, "save_count");
            final int _cursorIndexOfScoreCount = CursorUtil.getColumnIndexOrThrow(cursor, "score_count");
            final int _cursorIndexOfAvgScore = CursorUtil.getColumnIndexOrThrow(cursor, "avg_score");
            final int _cursorIndexOfLocal = CursorUtil.getColumnIndexOrThrow(cursor, "local");
            final int _cursorIndexOfShowLevel = CursorUtil.getColumnIndexOrThrow(cursor, "show_level");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
            final int _cursorIndexOfChapterOffset = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_offset");
            final int _cursorIndexOfChaptersCount = CursorUtil.getColumnIndexOrThrow(cursor, "chapters_count");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            final int _cursorIndexOfLastBuyChoice = CursorUtil.getColumnIndexOrThrow(cursor, "last_buy_choice");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            final int _cursorIndexOfPaymentStatus = CursorUtil.getColumnIndexOrThrow(cursor, "payment_status");
            final int _cursorIndexOfSerialStatus = CursorUtil.getColumnIndexOrThrow(cursor, "serial_status");
            final int _cursorIndexOfIsAudio = CursorUtil.getColumnIndexOrThrow(cursor, "is_audio");
            final int _cursorIndexOfRegionBookId = CursorUtil.getColumnIndexOrThrow(cursor, "region_book_id");
            final int _cursorIndexOfBookConfRawJson = CursorUtil.getColumnIndexOrThrow(cursor, "book_conf_raw_json");
            final int _cursorIndexOfFreeBook = CursorUtil.getColumnIndexOrThrow(cursor, "free_book");
            final int _cursorIndexOfCmtTotal = CursorUtil.getColumnIndexOrThrow(cursor, "cmt_total");
            final int _cursorIndexOfTagStr = CursorUtil.getColumnIndexOrThrow(cursor, "tag_str");

            // Presized from the row count so the list does not grow while rows are added; zero
            // rows gives an empty list.
            final List<Book> _result = new ArrayList<Book>(cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row, the first
            // included, exactly once and returns false after the last.
            while (cursor.moveToNext()) {
                final Book _item;
                // A new Book for each row, so no values carry over from the previous row.
                _item = new Book();
                _item.setBookId(cursor.getString(_cursorIndexOfId));
                _item.setTitle(cursor.getString(_cursorIndexOfName));
                // Columns read straight with getInt or getString have no isNull check, unlike the
                // nullable Integer columns further down, so their setters receive whatever the
                // cursor yields for an SQL NULL.
                _item.setAuthorId(cursor.getInt(_cursorIndexOfAuthorId));
                _item.setAuthorName(cursor.getString(_cursorIndexOfAuthorName));
                _item.setCover(cursor.getString(_cursorIndexOfCover));
                _item.setCoverUrl(cursor.getString(_cursorIndexOfCoverUrl));
                _item.setWordCount(cursor.getInt(_cursorIndexOfWordCount));
                _item.setCatId(cursor.getInt(_cursorIndexOfCatId));
                _item.setCatName(cursor.getString(_cursorIndexOfCatName));
                _item.setDesc(cursor.getString(_cursorIndexOfDesc));
                _item.setRecommendDesc(cursor.getString(_cursorIndexOfRecommendDesc));
                _item.setStatus(cursor.getInt(_cursorIndexOfStatus));
                _item.setAutobuy(cursor.getInt(_cursorIndexOfAutobuy));
                _item.setChapterId(cursor.getString(_cursorIndexOfChapterId));
                _item.setOffset(cursor.getInt(_cursorIndexOfOffset));
                _item.setUpdatedAtBookshelf(cursor.getString(_cursorIndexOfUpdatedAtBookshelf));
                _item.setOpenCount(cursor.getInt(_cursorIndexOfOpenCount));
                _item.setSaveCount(cursor.getInt(_cursorIndexOfSaveCount));
                _item.setScoreCount(cursor.getInt(_cursorIndexOfScoreCount));
                _item.setAvgScore(cursor.getString(_cursorIndexOfAvgScore));
                final boolean _tmpLocal;
                // Stored as an integer; any nonzero value maps to true, so 1 and 2 both give true
                // and only 0 gives false.
                _tmpLocal = cursor.getInt(_cursorIndexOfLocal) != 0;
                _item.setLocal(_tmpLocal);
                _item.setShowLevel(cursor.getInt(_cursorIndexOfShowLevel));
                _item.setChapterIndex(cursor.getInt(_cursorIndexOfChapterIndex));
                _item.setChapterOffset(cursor.getInt(_cursorIndexOfChapterOffset));
                _item.setChaptersCount(cursor.getInt(_cursorIndexOfChaptersCount));
                // Checked with isNull first, so a missing time reaches the converter as null
                // instead of a number. timeConverter.toDate must therefore accept null.
                final Long _tmp;
                if (cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getLong(_cursorIndexOfLastReadTime);
                }
                _item.setLastReadTime(dao.timeConverter.toDate(_tmp));
                // The nullable integer columns all follow the same isNull pattern, so SQL NULL
                // becomes a null Integer while a stored 0 stays 0; for example a NULL price gives
                // setPrice(null) but a price of 0 gives setPrice(0).
                final Integer _tmp_1;
                if (cursor.isNull(_cursorIndexOfLastBuyChoice)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getInt(_cursorIndexOfLastBuyChoice);
                }
                _item.setLastBuyChoice(_tmp_1);
                final Integer _tmp_2;
                if (cursor.isNull(_cursorIndexOfPrice)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getInt(_cursorIndexOfPrice);
                }
                _item.setPrice(_tmp_2);
                final Integer _tmp_3;
                if (cursor.isNull(_cursorIndexOfPaymentStatus)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = cursor.getInt(_cursorIndexOfPaymentStatus);
                }
                _item.setPaymentStatus(_tmp_3);
                final Integer _tmp_4;
                if (cursor.isNull(_cursorIndexOfSerialStatus)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = cursor.getInt(_cursorIndexOfSerialStatus);
                }
                _item.setSerialStatus(_tmp_4);
                // The is_audio column feeds setAudioTag; the column and property names differ, so
                // renaming either side must keep this pairing.
                final Integer _tmp_5;
                if (cursor.isNull(_cursorIndexOfIsAudio)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = cursor.getInt(_cursorIndexOfIsAudio);
                }
                _item.setAudioTag(_tmp_5);
                _item.setRegion_book_id(cursor.getString(_cursorIndexOfRegionBookId));
                // The raw config JSON is stored as the string read, with no parsing here.
                _item.setBookConfRawJson(cursor.getString(_cursorIndexOfBookConfRawJson));
                final Integer _tmp_6;
                if (cursor.isNull(_cursorIndexOfFreeBook)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = cursor.getInt(_cursorIndexOfFreeBook);
                }
                _item.setFreeBook(_tmp_6);
                final Integer _tmp_7;
                if (cursor.isNull(_cursorIndexOfCmtTotal)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = cursor.getInt(_cursorIndexOfCmtTotal);
                }
                _item.setCmtTotal(_tmp_7);
                _item.setTagStr(cursor.getString(_cursorIndexOfTagStr));
                _result.add(_item);
            }
            // The list is fully built before the finally block runs, so closing the cursor
            // afterwards does not affect the returned data.
            return _result;
        } finally {
            // The cursor is closed before the query is released; both steps run whether mapping
            // succeeded or threw.
            cursor.close();
            // Hands the query back to Room for reuse, so this instance must not be called again
            // afterwards.
            query.release();
        }
    }
}
