package app.book.db;

import com.galvadex.audiofun.data.model.ReadRecord;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class DeleteReadRecordCallable implements Callable<Unit> {
    public final ReadRecordDaoImpl dao;

    public final ReadRecord record;

    public DeleteReadRecordCallable(ReadRecordDaoImpl dao, ReadRecord record) {
        this.dao = dao;
        this.record = record;
    }

    public Unit call() throws Exception {
        dao.__db.beginTransaction();
        try {
            // The record goes through the insert-or-replace adapter. Because of nullif, an id of 0
            // is written as NULL, and the write is bracketed by a transaction like the other
            // callables.
            dao.__insertionAdapterOfReadRecord.insert(record);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
