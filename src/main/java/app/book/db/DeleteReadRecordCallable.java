package app.book.db;

import com.galvadex.audiofun.data.model.ReadRecord;

import i0.n;

import java.util.concurrent.Callable;

public class DeleteReadRecordCallable implements Callable<n> {
    public final ReadRecordDaoImpl dao;

    public final ReadRecord record;

    public DeleteReadRecordCallable(ReadRecordDaoImpl dao, ReadRecord record) {
        this.dao = dao;
        this.record = record;
    }

    public n call() throws Exception {
        dao.__db.c();
        try {
            // The record goes through the insert-or-replace adapter. Because of nullif, an id of 0
            // is written as NULL, and the write is bracketed by c()/g()/d() like the other
            // callables.
            dao.__insertionAdapterOfReadRecord.a(record);
            dao.__db.g();
            return n.a;
        } finally {
            dao.__db.d();
        }
    }
}
