package app.book.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import i0.n;

import java.util.concurrent.Callable;

public class DeleteAllChaptersCallable implements Callable<n> {
    public final ChapterDaoImpl dao;

    public DeleteAllChaptersCallable(ChapterDaoImpl dao) {
        this.dao = dao;
    }

    public n call() throws Exception {
        // The statement is taken before the try so the finally block always has one to hand back.
        final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDeleteAll.a();
        dao.__db.c();
        try {
            _stmt.executeUpdateDelete();
            dao.__db.g();
            return n.a;
        } finally {
            dao.__db.d();
            // It is handed back after d(), even when the delete throws.
            dao.__preparedStmtOfDeleteAll.a(_stmt);
        }
    }
}
