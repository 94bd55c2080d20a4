/*
 * Both actions feed the same list into the chapter adapter as a mutable copy and into the page
 * loader's book, then ask the loader to refresh its page. They differ in the second refresh
 * argument, false for action 1 and true for action 0. They also differ in that action 0 ignores an
 * empty list and reads the free-limit time from the first chapter only.
 */
package unnamed;

import androidx.lifecycle.Observer;

import app.reader.chapter.ChapterItem;
import app.reader.chapter.PageLoader;

import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.ui.activity.ReadTxtActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Pushes a chapter list into the reader's chapter drawer list and page loader. Action 0 also copies a
 * free-limit time onto every chapter already in the loader.
 */
public final class ChapterListObserver2<T> implements Observer {
    public final int action;
    public final Object activity;

    public ChapterListObserver2(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int action = this.action;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            List list = (List) value;
            if (list != null) {
                ((ReadTxtActivity) this.activity).getChapterAdapter().setList(kotlin.collections.CollectionsKt.toMutableList((Collection) list));
                PageLoader pageLoader = ((ReadTxtActivity) this.activity).mTxtPageLoader;
                pageLoader.book.setBookChapters(list);
                // The first argument is true until the loader has restored a reading position, and
                // false after that.
                pageLoader.refreshPage(!pageLoader.positionRestored, false);
                return;
            }
            return;
        }
        List list = (List) value;
        // Unlike action 1, an empty list is skipped entirely here, since get(0) would otherwise
        // throw IndexOutOfBoundsException.
        if (list != null && !list.isEmpty()) {
            Number freeLimitTime = ((Chapter) list.get(0)).getFreeLimitTime();
            if (freeLimitTime != null) {
                long longValue = freeLimitTime.longValue();
                // The value is copied onto the loader's existing chapter items before
                // setBookChapters replaces the book's chapter list.
                Iterator<ChapterItem> it = ((ReadTxtActivity) this.activity).mTxtPageLoader.chapters.iterator();
                while (it.hasNext()) {
                    it.next().freeLimitTime = longValue;
                }
            }
            ((ReadTxtActivity) this.activity).getChapterAdapter().setList(kotlin.collections.CollectionsKt.toMutableList((Collection) list));
            PageLoader pageLoader = ((ReadTxtActivity) this.activity).mTxtPageLoader;
            pageLoader.book.setBookChapters(list);
            pageLoader.refreshPage(!pageLoader.positionRestored, true);
        }
    }
}
