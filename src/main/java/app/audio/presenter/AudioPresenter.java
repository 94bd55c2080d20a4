/*
 * Turns audio and chapter lookups into listener callbacks for the playback service.
 * RequestAudioTask does the blocking network and database work on a worker thread, posts
 * deliverResult to the main thread, and may then queue syncChapters on the app executor.
 * deliverResult fills the request's PlayInfo from the server response when the request succeeded,
 * otherwise from the local book and chapter, then calls onAudioReady or onAudioError. syncChapters
 * refreshes the stored chapter list when needed, builds one PlayInfo per chapter with neighbour
 * ids, stores the range in minCount and maxCount, and posts onChapterListReady.
 */
package app.audio.presenter;

import android.support.v4.media.session.MediaSessionCompat;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.data.model.AudioResp;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.BookConf;
import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.data.model.ChapterList;
import com.galvadex.audiofun.data.model.CommonResponse;
import com.galvadex.audiofun.data.model.ReadRecord;
import com.galvadex.audiofun.data.model.Result;
import com.galvadex.audiofun.ui.audio.service.AudioService;

import app.audio.model.PlayInfo;
import app.book.db.ChapterDaoImpl;
import app.playback.service.PlaybackApi;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

/**
 * Request audio from server/database. Call back from listener in main thread.
 */
public class AudioPresenter extends BasePresenter {

    public final AudioService service;

    /**
     * Checked on the main thread at the moment each callback would fire, so setting it to null
     * drops deliveries already posted; NoOpChapterListener can be set instead to receive and
     * ignore them.
     */
    public ChapterListener listener;
    /**
     * Atomic because RequestAudioTask and syncChapters write the range from worker threads while
     * syncChapters' posted runnable reads it on the main thread; both writers set minCount to 1
     * and maxCount to the stored chapter count, or 1 when none.
     */
    public AtomicInteger maxCount = new AtomicInteger(1);
    public AtomicInteger minCount = new AtomicInteger(1);

    public AudioPresenter(AudioService service) {
        this.service = service;
    }

    /**
     * info is the same object as request, so every field set here changes the caller's PlayInfo;
     * with no listener nothing is touched at all.
     */
    public void deliverResult(PlayInfo request, Book book, Result result, Chapter chapter, ReadRecord record) {
        if (listener == null) {
            return;
        }

        PlayInfo info = request;
        info.book = book;

        // A success whose data is null leaves the request fields unchanged, yet still reaches
        // onAudioReady below with a null response.
        if (result instanceof Result.Success) {
            AudioResp r = (AudioResp) ((Result.Success) result).getData();
            if (r != null) {
                // In PlayInfo, subtitle carries the chapter name and id the book name. syncChapters
                // fills these fields the same way.
                info.prevChapterId = r.getTing_prev_chapter_id();
                info.nextChapterId = r.getTing_next_chapter_id();
                info.subtitle = r.getChapter_name();
                info.id = r.getBook_name();
                info.bookId = r.getBook_id();
                info.chapterId = r.getTing_chapter_id();
                info.cover = r.getBook_cover_url();
                info.chapter = r.getCurrentBookChapterModel();
                // Example: a bought chapter whose free period has expired gives true; either flag
                // false gives false.
                info.looping = r.isBuyContent() && r.isFreeExpire();
            }
        } else if (chapter != null && book != null) {
            info.prevChapterId = chapter.getPrevChapterId();
            info.nextChapterId = chapter.getNextChapterId();
            info.subtitle = chapter.getTitle();
            info.id = book.getTitle();
            info.bookId = book.getBookId();
            info.chapterId = chapter.getId();
            info.cover = book.getCover();
            info.chapter = chapter;
            info.looping = chapter.isBuyContent() && chapter.isFreeExpire();
        }
        // A locally found chapter replaces the response's current chapter model, even after a
        // successful request.
        if (chapter != null) {
            info.chapter = chapter;
        }

        // request audio success
        if (result instanceof Result.Success) {
            // Position is 0 on success and 1 on error; the error path passes no response.
            listener.onAudioReady(info, (AudioResp) ((Result.Success) result).getData(), 0, record);
        // request audio error
        } else {
            listener.onAudioError(info, null, 1, record);
        }
    }

    public static class NoOpChapterListener implements ChapterListener {

        @Override
        public void onChapterListReady(int min, int max, List<PlayInfo> fileList) {
        }

        @Override
        public void onAudioReady(PlayInfo request, AudioResp resp, int position, ReadRecord record) {
        }

        @Override
        public void onAudioError(PlayInfo request, AudioResp resp, int position, ReadRecord record) {
        }
    }

    public interface ChapterListener {

        void onChapterListReady(int minCount, int maxCount, List<PlayInfo> list);

        void onAudioReady(PlayInfo request, AudioResp resp, int position, ReadRecord record);

        void onAudioError(PlayInfo request, AudioResp resp, int position, ReadRecord record);
    }

    /**
     * Blocks on a network call, so it belongs off the main thread; RequestAudioTask submits it to
     * the app executor.
     */
    public void syncChapters(String bookId) {
        List<Chapter> chapterList = AudioBookApp.getInstance().getRepository().getLocalSource().getBookChapters(bookId);
        int oldSize = chapterList.size();
        boolean validChapter = false;
        for (Chapter chapter : chapterList) {
            // The loop stops at the first chapter whose region chapter id makes g return false; if
            // none does, or nothing is stored, the server list is fetched below.
            if (!MediaSessionCompat.g(chapter.getRegionChapterId())) {
                validChapter = true;
                break;
            }
        }
        // Fetch from the server when nothing is stored or no chapter has a region chapter id
        if (oldSize <= 0 || !validChapter) {
            PlaybackApi api = PlaybackApi.getInstance();
            try {
                // Synchronous Retrofit call; a failed HTTP status or a body code other than 0
                // skips every update, and any thrown exception is printed and swallowed.
                Response response = api.service.getChapters(bookId).execute();
                if (response.isSuccessful()) {
                    CommonResponse body = (CommonResponse) response.body();
                    if (body != null && body.getCode() == 0) {
                        ChapterList cl = (ChapterList) body.getData();
                        List<Chapter> ocl = cl.getChapterList();
                        long freeLimitTime = cl.getFreeLimitTime();
                        int price = cl.getPrice();
                        BookConf bookConf = cl.getBookConf();
                        Book book = AudioBookApp.getInstance().getRepository().getLocalBook(bookId);
                        if (book != null) {
                            boolean bookChanged = false;
                            if (book.getPrice() != null && book.getPrice() != price) {
                                book.setPrice(price);
                                bookChanged = true;
                            }
                            if (bookConf != null && bookConf.getFirstBuyChoiceCode() != book.getRealLastBuyChoice()) {
                                book.setLastBuyChoice(bookConf.getFirstBuyChoiceCode());
                                book.setBookConfData(bookConf);
                                bookChanged = true;
                            }
                            if (bookChanged) {
                                AudioBookApp.getInstance().getRepository().getLocalSource().updateBook(book);
                            }
                        }
                        if (ocl != null && !ocl.isEmpty()) {
                            for (Chapter ch : ocl) {
                                // Each chapter gets the list-wide free limit time and is inserted
                                // in its own transaction, so a failure part-way leaves the earlier
                                // chapters stored.
                                ch.setFreeLimitTime(freeLimitTime);
                                ChapterDaoImpl chapterDao = (ChapterDaoImpl) AudioBookApp.getInstance().getRepository().getLocalSource().getChapterDao();
                                chapterDao.__db.assertNotSuspendingTransaction();
                                chapterDao.__db.beginTransaction();
                                try {
                                    chapterDao.__insertionAdapterOfChapter.insert(ch);
                                    chapterDao.__db.setTransactionSuccessful();
                                } finally {
                                    chapterDao.__db.endTransaction();
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reloaded whatever the fetch did, so chapters inserted before a failure still show
            // up.
            chapterList = AudioBookApp.getInstance().getRepository().getLocalSource().getBookChapters(bookId);
        }
        if (chapterList.size() > 0) {
            List<PlayInfo> list = new ArrayList<>();

            for (int i = 0; i < chapterList.size(); i++) {
                Chapter chapter = chapterList.get(i);
                if (chapter == null) continue;
                PlayInfo.PlayInfoBuilder piBuilder = new PlayInfo.PlayInfoBuilder();
                piBuilder.bookId(bookId);
                piBuilder.chapterId(chapter.getId());
                piBuilder.subtitle(chapter.getTitle());
                PlayInfo playInfo = piBuilder.build();
                // Neighbour ids come from list order, not from the chapter's stored prev and next
                // ids; for chapters a, b, c, b gets prev a and next c, while a's prev and c's next
                // are empty strings.
                if (i > 0) {
                    playInfo.prevChapterId = chapterList.get(i - 1).getId();
                } else {
                    playInfo.prevChapterId = "";
                }
                if (i < chapterList.size() - 1) {
                    playInfo.nextChapterId = chapterList.get(i + 1).getId();
                } else {
                    playInfo.nextChapterId = "";
                }
                playInfo.chapter = chapter;
                list.add(playInfo);
            }
            int chapterCount = chapterList.size();
            AppLogger.INSTANCE.debug("AudioPresenter", "syncChapterList() -> [min:1, max:" + chapterCount + "]  chapter count = "+chapterList.size());
            // chapterCount is at least 1 in this branch, so max equals it; for 40 chapters the
            // range becomes 1 to 40.
            int max = chapterCount <= 0 ? 1 : chapterCount;
            minCount.set(1);
            maxCount.set(max);
            // The runnable reads the atomic values when it runs, so a range set by a later
            // RequestAudioTask in between is what the listener receives.
            AudioBookApp.getInstance().mainHandler.post(() -> {
                if (listener == null) return;
                listener.onChapterListReady(AudioPresenter.this.minCount.get(), AudioPresenter.this.maxCount.get(), list);
            });
        } else {
            AppLogger.INSTANCE.debug("AudioPresenter", "syncChapterList() -> [min:0, max:0]  chapter count = null");
        }
    }
}
