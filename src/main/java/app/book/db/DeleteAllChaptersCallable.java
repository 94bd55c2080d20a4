/*
 * Deletes every row of book_chapter in one transaction, borrowing the DAO's shared delete-all
 * statement and returning Unit for the coroutine wrapper.
 */
package app.book.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class DeleteAllChaptersCallable implements Callable<Unit> {
    public final ChapterDaoImpl dao;

    public DeleteAllChaptersCallable(ChapterDaoImpl dao) {
        this.dao = dao;
    }

    public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteAll.acquire();
        dao.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed; that count is discarded
            // here.
            _stmt.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
            // It is handed back after endTransaction(), even when the delete throws.
            dao.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
