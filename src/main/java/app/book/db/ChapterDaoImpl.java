/*
 * Maps Chapter objects to and from the book_chapter table through Room. The constructor builds
 * reusable write statements: an insert-or-replace adapter, an update adapter keyed on chapter_id,
 * and a shared delete-all statement. It exposes them as public fields so the Callable classes in
 * this package can run them inside transactions. The suspend-style methods hand a Callable and the
 * Continuation to CoroutinesRoom.execute, while getBookChapters runs the same list query on the
 * calling thread. Each read acquires a RoomSQLiteQuery, binds the chapter id or book id, and
 * passes it to a Callable that maps the cursor.
 */
package app.book.db;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvadex.audiofun.data.model.Chapter;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ChapterDaoImpl implements ChapterDao {
  /**
   * Shared by every adapter and by the Callables, which call beginTransaction and endTransaction
   * on it directly.
   */
  public final RoomDatabase __db;

  /**
   * Used by InsertChaptersCallable; because the SQL is INSERT OR REPLACE, a chapter whose
   * chapter_id already exists overwrites the stored row instead of failing.
   */
  public final EntityInsertionAdapter<Chapter> __insertionAdapterOfChapter;

  public final EntityDeletionOrUpdateAdapter<Chapter> __updateAdapterOfChapter;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChapterDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChapter = new EntityInsertionAdapter<Chapter>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders; bind() must fill positions 1 to 14 in exactly this column order,
        // so adding a column means editing both the SQL and bind().
        return "INSERT OR REPLACE INTO `book_chapter` (`chapter_id`,`book_id`,`chapter_name`,`chapter_md5`,`chapter_index`,`word_count`,`status`,`is_free`,`has_auth`,`free_limit_time`,`price`,`region_chapter_id`,`prev_chapter_id`,`next_chapter_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Chapter value) {
        // String and boxed fields bind NULL when absent, while the five primitive fields at
        // positions 5 to 9 are always bound as longs, so those columns never receive NULL from
        // this adapter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getChapterMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterMd5());
        }
        stmt.bindLong(5, value.getChapterIndex());
        stmt.bindLong(6, value.getWordCount());
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.isFree());
        stmt.bindLong(9, value.getHasAuth());
        if (value.getFreeLimitTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFreeLimitTime());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPrice());
        }
        if (value.getRegionChapterId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRegionChapterId());
        }
        if (value.getPrevChapterId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrevChapterId());
        }
        if (value.getNextChapterId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNextChapterId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<Chapter>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `book_chapter` WHERE `chapter_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Chapter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfChapter = new EntityDeletionOrUpdateAdapter<Chapter>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint clash abort the statement and throw rather than
        // replace. The key is bound twice, at position 1 in SET and at 15 in WHERE, so the row
        // keeps its id.
        return "UPDATE OR ABORT `book_chapter` SET `chapter_id` = ?,`book_id` = ?,`chapter_name` = ?,`chapter_md5` = ?,`chapter_index` = ?,`word_count` = ?,`status` = ?,`is_free` = ?,`has_auth` = ?,`free_limit_time` = ?,`price` = ?,`region_chapter_id` = ?,`prev_chapter_id` = ?,`next_chapter_id` = ? WHERE `chapter_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Chapter value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getBookId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBookId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getChapterMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterMd5());
        }
        stmt.bindLong(5, value.getChapterIndex());
        stmt.bindLong(6, value.getWordCount());
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.isFree());
        stmt.bindLong(9, value.getHasAuth());
        if (value.getFreeLimitTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFreeLimitTime());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPrice());
        }
        if (value.getRegionChapterId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRegionChapterId());
        }
        if (value.getPrevChapterId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPrevChapterId());
        }
        if (value.getNextChapterId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNextChapterId());
        }
        // Position 15 feeds the WHERE clause; with a null id it binds NULL, and since "= NULL" is
        // never true in SQL, no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getId());
        }
      }
    };
    // One compiled DELETE is reused across calls; callers must acquire() it and release() it
    // afterwards, as DeleteAllChaptersCallable does.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM book_chapter";
        return _query;
      }
    };
  }

  @Override
  public Object insertChapter(final Chapter chapter, final Continuation<? super Unit> $completion) {
    // Wraps the single chapter in a one-element list so the batch insert Callable can be reused;
    // true asks Room to run it in a transaction, and the returned Object is the coroutine result
    // or suspension marker.
    return CoroutinesRoom.execute(__db, true, new InsertChaptersCallable(this, Collections.singletonList(chapter)), $completion);
  }

  @Override
  public Object findById(final String chapterId, final Continuation<? super Chapter> $completion) {
    // Takes a pooled query with one argument slot from Room's query pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_chapter WHERE chapter_id = ?", 1);
    if (chapterId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, chapterId);
    }
    // false means no Room-level transaction for this plain read; the cancellation signal lets
    // coroutine cancellation abort the running query.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new ChapterCallable(this, _statement), $completion);
  }

  @Override
  public List<Chapter> getBookChapters(final String bookId) {
    // ORDER BY chapter_index returns chapters by index: stored indexes 3, 1, 2 come back as 1, 2,
    // 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_chapter WHERE book_id = ? ORDER BY chapter_index", 1);
    if (bookId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookId);
    }
    // Room throws here when this blocking read is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    try {
      // call() runs synchronously; unchecked exceptions pass through unchanged and checked ones
      // are wrapped, so the method signature needs no throws clause.
      return new ChapterListCallable(this, _statement).call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object getChapterList(final String bookId, final Continuation<? super List<Chapter>> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM book_chapter WHERE book_id = ? ORDER BY chapter_index", 1);
    if (bookId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bookId);
    }
    // Same query as getBookChapters, but suspended through CoroutinesRoom instead of blocking the
    // caller.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new ChapterListCallable(this, _statement), $completion);
  }
}
