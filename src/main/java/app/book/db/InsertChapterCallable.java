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
        dao.__db.c();
        try {
            int _total = 0;
            // _total is whatever a(chapter) yields. When a() throws, g() is skipped but d() still
            // runs.
            _total +=dao.__updateAdapterOfChapter.a(chapter);
            dao.__db.g();
            return _total;
        } finally {
            dao.__db.d();
        }
    }
}
