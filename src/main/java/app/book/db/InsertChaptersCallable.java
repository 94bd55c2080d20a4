package app.book.db;

import com.galvadex.audiofun.data.model.Chapter;

import kotlin.Unit;

import java.util.List;
import java.util.concurrent.Callable;

public class InsertChaptersCallable implements Callable<Unit> {
    public final ChapterDaoImpl dao;

    public final List<Chapter> chapters;

    public InsertChaptersCallable(ChapterDaoImpl dao, List<Chapter> chapters) {
        this.dao = dao;
        this.chapters = chapters;
    }

    /**
     * All chapters are written inside one transaction. setTransactionSuccessful() is reached only
     * if no insert throws, and endTransaction() runs on every path.
     */
    public Unit call() throws Exception {
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfChapter.insert(chapters);
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
