package app.book.db;

import com.galvadex.audiofun.data.model.Chapter;

import java.util.concurrent.Callable;

public class InsertChapterCallable implements Callable<Integer> {
    public final ChapterDaoImpl dao;

    public final Chapter chapter;

    public InsertChapterCallable(ChapterDaoImpl dao, Chapter chapter) {
        this.dao = dao;
        this.chapter = chapter;
    }

    public Integer call() throws Exception {
        dao.__db.beginTransaction();
        try {
            int _total = 0;
            // _total is the row count handle(chapter) yields. When it throws, setTransactionSuccessful() is skipped but endTransaction() still
            // runs.
            _total +=dao.__updateAdapterOfChapter.handle(chapter);
            dao.__db.setTransactionSuccessful();
            return _total;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
