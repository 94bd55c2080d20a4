/*
 * Page loader for text books that mirrors the book's Chapter models into ChapterItem records. It
 * then asks its listener to fetch the chapters whose files are not yet on disk. refreshPage builds
 * the list and has to run before the range methods, which index into it. Chapter turns call the
 * superclass first, then request a small window of chapters around the new chapterIndex, depending
 * on the inherited status value. A chapter counts as loaded when ChapterFileUtils finds its file.
 */
package app.reader.chapter;

import android.text.TextUtils;

import app.util2.ChapterFileUtils;

import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.widget.page.TxtPageView;

import java.util.ArrayList;
import java.util.List;

public class TxtChapterLoader extends PageLoader {

    public TxtChapterLoader(TxtPageView pageView, Book book) {
        super(pageView, book);
    }

    /**
     * Builds the chapter list from the book and optionally jumps to the book's current chapter.
     */
    @Override
    public void refreshPage(boolean jumpTo, boolean sync) {
        // With no chapter list, nothing is built and no listener is called.
        if (book.getBookChapters() == null) return;

        List<Chapter> chapters = book.getBookChapters();
        List<ChapterItem> rsList = new ArrayList<>(chapters.size());

        for (Chapter item : chapters) {
            ChapterItem txtChapter = new ChapterItem();
            txtChapter.chapterId = item.getId();
            txtChapter.bookId = item.getBookId();
            txtChapter.title = item.getTitle();
            txtChapter.md5 = item.getChapterMd5();
            txtChapter.freeFlag = item.isFree();
            txtChapter.hasAuth = item.getHasAuth();
            txtChapter.freeLimitTime = item.getFreeLimitTime() == null ? 0 : item.getFreeLimitTime();
            rsList.add(txtChapter);
        }
        this.chapters = rsList;

        // With sync the list is replaced quietly: there is no loaded callback, no jump and no
        // reload.
        if (sync) return;
        bookOpened = true;
        if (listener != null) {
            listener.onChaptersLoaded(rsList);
        }

        if (jumpTo) {
            String chapterId = book.getChapterId();
            if (!TextUtils.isEmpty(chapterId)) {
                List<Chapter> bookChapters = book.getBookChapters();
                if (bookChapters != null && !bookChapters.isEmpty()) {
                    int size = bookChapters.size();
                    for (int i = 0; i < size; i++) {
                        // If the saved chapter id is not found, chapterIndex keeps its previous
                        // value.
                        if (chapterId.equals(bookChapters.get(i).getId())) {
                            chapterIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        // When a position was already restored, the reload is skipped.
        if (positionRestored) return;
        reload();
    }

    /**
     * Clamps the range to the list and reports, in one batch, the chapters whose files are
     * missing. If start is greater than end, nothing is reported. listener has to be set, since it
     * is not checked here.
     */
    public final void loadRange(int start, int end) {
        if (start < 0) start = 0;
        if (end >= chapters.size()) end = chapters.size() - 1;
        List<ChapterItem> notLoaded = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            ChapterItem item = chapters.get(i);
            if (!isChapterAvailable(item)) notLoaded.add(item);
        }
        if (!notLoaded.isEmpty()) {
            listener.onChaptersUpdated(notLoaded);
        }
    }

    @Override
    public boolean nextChapter() {
        boolean hasNext = super.nextChapter();
        if (status == 2) {
            if (listener != null) {
                int start = chapterIndex + 1;
                // Requests the two chapters after the current one. With chapterIndex 3 of 5
                // chapters, start is 4 and end is 5, which loadRange clamps to 4.
                int end = start + 1;
                if (start < chapters.size()) {
                    if (end > chapters.size()) {
                        end = chapters.size() - 1;
                    }
                    loadRange(start, end);
                }
            }
        } else if (status == 1) {
            loadAround();
        }
        return hasNext;
    }

    @Override
    public boolean prevChapter() {
        boolean hasPrev = super.prevChapter();
        if (status == 2) {
            if (listener != null) {
                // Looks back two chapters. At chapterIndex 1 the range becomes 0 to 1.
                int start = chapterIndex - 2;
                int end = chapterIndex;
                if (start < 0) start = 0;
                loadRange(start, end);
            }
        } else if (status == 1) {
            loadAround();
        }
        return hasPrev;
    }

    @Override
    public void saveRecord() {
        super.saveRecord();
    }

    public final void loadAround() {
        if (listener != null) {
            // Covers one chapter on either side, clamped. At index 0 of 3 chapters the window is 0
            // to 1, and at index 2 it is 1 to 2.
            int start = chapterIndex, end = chapterIndex;
            if (end < chapters.size()) {
                end++;
                if (end >= chapters.size()) {
                    end = chapters.size() - 1;
                }
            }
            if (start != 0) {
                start--;
                if (start < 0) start = 0;
            }
            loadRange(start, end);
        }
    }

    public final void loadChapter(ChapterItem chapter) {
        if (chapter != null) {
            ArrayList<ChapterItem> list = new ArrayList<>(1);
            list.add(chapter);
            // Requests the chapter without checking whether its file already exists.
            listener.onChaptersUpdated(list);
        }
    }

    @Override
    public boolean isChapterAvailable(ChapterItem chapter) {
        return ChapterFileUtils.chapterFileExists(chapter.bookId, chapter.chapterId);
    }
}
