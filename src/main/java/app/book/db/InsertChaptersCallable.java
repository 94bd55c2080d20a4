package app.book.db;

import com.galvadex.audiofun.data.model.Chapter;

import i0.n;

import java.util.List;
import java.util.concurrent.Callable;

public class InsertChaptersCallable implements Callable<n> {
    public final ChapterDaoImpl dao;

    public final List<Chapter> chapters;

    public InsertChaptersCallable(ChapterDaoImpl dao, List<Chapter> chapters) {
        this.dao = dao;
        this.chapters = chapters;
    }

    /**
     * All chapters are written inside one c()…d() bracket. g() is reached only if no insert
     * throws, and d() runs on every path.
     */
    public n call() throws Exception {
        dao.__db.c();
        try {
            dao.__insertionAdapterOfChapter.a((Iterable<? extends Chapter>) chapters);
            dao.__db.g();
            return n.a;
        } finally {
            dao.__db.d();
        }
    }
}
