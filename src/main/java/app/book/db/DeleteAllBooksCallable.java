/*
 * Clears every row of `book` in one transaction, using the DAO's shared delete-all statement;
 * BookDaoImpl.deleteAll runs it synchronously.
 */
package app.book.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteAllBooksCallable implements Callable<Unit> {

    public final BookDaoImpl dao;

    public DeleteAllBooksCallable(BookDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public Unit call() throws Exception {
        // Released in finally after endTransaction, so the shared statement returns for reuse even
        // when the delete throws.
        final SupportSQLiteStatement smt = this.dao.deleteAllStatement.acquire();
        this.dao.roomDatabase.beginTransaction();
        try {
            smt.executeUpdateDelete();
            this.dao.roomDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.roomDatabase.endTransaction();
            this.dao.deleteAllStatement.release(smt);
        }
    }
}
