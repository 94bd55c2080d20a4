/*
 * Resolves one audio request on a worker thread and hands the outcome to AudioPresenter. It loads
 * the book locally or from the server, picks the chapter to request from the request and the
 * stored ReadRecord, calls the audio endpoint, and looks up the requested chapter row through
 * Room. It then posts deliverResult to the main thread, stores the chapter range on the presenter,
 * and queues syncChapters on the app executor unless an automatic advance found its chapter among
 * more than one stored. Its network and database calls block, so run belongs off the main thread.
 */
package app.audio.presenter;

import android.database.Cursor;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.data.model.AudioResp;
import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.BookDetail;
import com.galvadex.audiofun.data.model.Chapter;
import com.galvadex.audiofun.data.model.CommonResponse;
import com.galvadex.audiofun.data.model.ReadRecord;
import com.galvadex.audiofun.data.model.Result;

import app.audio.MainThreadHelper;
import app.audio.model.PlayInfo;
import app.book.db.ChapterDaoImpl;
import app.playback.service.PlaybackApi;
import app.billing.repo.BookRepository;
import d0.a.a.repository.api.HttpBusinessException;
import app.util2.AppLogger;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * Requests audio, delivers the result on the main thread and then syncs the chapter list.
 */
public class RequestAudioTask implements Runnable {

    public final AudioPresenter presenter;
    public final PlayInfo request;
    /**
     * When true, syncChapters is skipped if the chapter row was found and more than one chapter is
     * stored.
     */
    public final boolean autoNext;

    public RequestAudioTask(AudioPresenter presenter, PlayInfo request, boolean autoNext) {
        this.presenter = presenter;
        this.request = request;
        this.autoNext = autoNext;
    }

    @Override
    public void run() {
        String url = request.getBookId();
        Book book = AudioBookApp.getInstance().getRepository().getLocalBook(url);
        if (book == null) {
            // Book not stored locally: load its details from the server
            PlaybackApi detailApi = PlaybackApi.getInstance();
            Result detailResult;
            try {
                Response response = detailApi.service.getBookDetail(url).execute();
                if (response.isSuccessful()) {
                    CommonResponse body = (CommonResponse) response.body();
                    if (body != null && body.getCode() == 0) {
                        detailResult = new Result.Success<>((BookDetail) body.getData());
                    } else {
                        // The error code falls back to the HTTP status when the body is null.
                        detailResult = new Result.Error(new HttpBusinessException(body == null ? response.code() : body.getCode(),
                                body != null ? body.getMsg()
                                : "Http request success,Service return error result. Error message:" + response.message()));
                    }
                } else {
                    detailResult = new Result.Error(new IOException("Http request failed " + response.code() + " " + response.message()));
                }
            } catch (Exception e) {
                detailResult = new Result.Error(e);
            }
            // A failed detail request is dropped: book stays null, so deliverResult can fill
            // fields only from a successful audio response.
            if (detailResult instanceof Result.Success) {
                book = ((BookDetail) ((Result.Success) detailResult).getData()).getBookInfo();
            }
        }
        PlayInfo audioReq = request;
        Result result = null;
        Chapter chapter = null;

        // The request's book id is used throughout this task.
        String bookId = request.getBookId();
        String name = request.title;
        ReadRecord savedRecord = AudioBookApp.getInstance().getRepository().getReadRecord(request.getBookId());
        // A missing record is replaced by a blank one, which is delivered but saved only by the
        // server branch below.
        ReadRecord record = savedRecord == null ? new ReadRecord() : savedRecord;
        AppLogger.INSTANCE.debug("AudioPresenter", "AudioPresenter.requestAudio() >>" + record.getTing_chapter_offset());
        String tingChapterId = audioReq.getChapterId();

        // Example: record at chapter c1 with offset 30,000 and a request for c2 gives c2 at offset
        // 0; a request for c1 keeps the offset; a chapter id for which g returns true takes the
        // record's chapter. Either way tingChapterId ends as the record's id.
        if (MediaSessionCompat.g(tingChapterId)) {
            tingChapterId = record.getTing_chapter_id();
        } else if (tingChapterId != null && !tingChapterId.equals(record.getTing_chapter_id())) {
            // adjust progress to 0 if chapterId is different
            record.setTing_chapter_id(tingChapterId);
            record.setTing_chapter_offset(0L);
        }
        tingChapterId = record.getTing_chapter_id();

        PlaybackApi api = PlaybackApi.getInstance();
        try {
            // Success needs HTTP success and body code 0; every other outcome, thrown exceptions
            // included, becomes a Result.Error, which deliverResult sends to onAudioError.
            Response response = api.service.getAudio(bookId, tingChapterId).execute();
            if (response.isSuccessful()) {
                CommonResponse body = (CommonResponse) response.body();
                if (body != null && body.getCode() == 0) {
                    result = new Result.Success<>((AudioResp) body.getData());
                } else {
                    result = new Result.Error(new HttpBusinessException(body == null ? response.code() : body.getCode(),
                            body != null ? body.getMsg()
                            : "Http request success,Service return error result. Error message:" + response.message()));
                }
            } else {
                result = new Result.Error(new IOException("Http request failed " + response.code() + " " + response.message()));
            }
        } catch (Exception e) {
            result = new Result.Error(e);
        }
        if (result instanceof Result.Success) {
            AudioResp r = (AudioResp) ((Result.Success) result).getData();
            if (r != null) {
                // Copies the pulled chapter list onto the response; a null pull gives null models.
                r.setBookChapterModels(ChapterUtils.extractChapters(r.getPull_chapter()));
                // No chapter id known locally: take the reading status from the server
                if (MediaSessionCompat.g(tingChapterId)) {
                    AppLogger.INSTANCE.debug("AudioPresenter", "AudioPresenter.updateLocalReadStatus() >> " + record.toString());
                    // This same record object, now holding the server's chapter and offset, is
                    // passed to deliverResult.
                    record.setBookId(r.getBook_id());
                    record.setTing_chapter_id(r.getTing_chapter_id());
                    record.setTing_chapter_offset(r.getOffset());
                    AudioBookApp.getInstance().getRepository().getLocalSource().saveReadRecord(record);
                }
            }
        }

        // Look up the requested chapter in the local database
        if (!MediaSessionCompat.g(request.getChapterId())) {
            BookRepository repository = AudioBookApp.getInstance().getRepository();
            String chapterId = request.getChapterId();
            ChapterDaoImpl chapterDao = (ChapterDaoImpl) repository.getLocalSource().getChapterDao();
            // The query runs by hand against the DAO's database; getColumnIndexOrThrow throws when
            // a column is missing, and the finally block still closes the cursor and returns the
            // query to Room's pool.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM book_chapter WHERE chapter_id = ?", 1);
            query.bindString(1, chapterId);
            chapterDao.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(chapterDao.__db, query, false, null);
            try {
                int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
                int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
                int chapterNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_name");
                int chapterMd5Index = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_md5");
                int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                int wordCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_count");
                int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int isFreeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
                int hasAuthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "has_auth");
                int freeLimitTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "free_limit_time");
                int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
                int regionChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "region_chapter_id");
                int prevChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "prev_chapter_id");
                int nextChapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "next_chapter_id");
                // Only the first matching row is used; no row leaves chapter null, which later
                // forces syncChapters.
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(chapterIdIndex);
                    String chapterBookId = cursor.getString(bookIdIndex);
                    String chapterName = cursor.getString(chapterNameIndex);
                    String chapterMd5 = cursor.getString(chapterMd5Index);
                    int chapterIndex = cursor.getInt(chapterIndexIndex);
                    int wordCount = cursor.getInt(wordCountIndex);
                    int status = cursor.getInt(statusIndex);
                    int isFree = cursor.getInt(isFreeIndex);
                    int hasAuth = cursor.getInt(hasAuthIndex);
                    // Nullable columns become null rather than 0.
                    Long freeLimitTime = cursor.isNull(freeLimitTimeIndex) ? null : Long.valueOf(cursor.getLong(freeLimitTimeIndex));
                    Integer price = cursor.isNull(priceIndex) ? null : Integer.valueOf(cursor.getInt(priceIndex));
                    String regionChapterId = cursor.getString(regionChapterIdIndex);
                    String prevChapterId = cursor.getString(prevChapterIdIndex);
                    String nextChapterId = cursor.getString(nextChapterIdIndex);
                    chapter = new Chapter(id, chapterBookId, chapterName, chapterMd5, chapterIndex, wordCount, status, isFree,
                            hasAuth, freeLimitTime, price, regionChapterId, prevChapterId, nextChapterId);
                } else {
                    chapter = null;
                }
            } finally {
                cursor.close();
                query.release();
            }
        }

        // Lambdas need effectively final values, and book, result and chapter are reassigned
        // above, so they are copied first.
        Book resultBook = book;
        Result deliveredResult = result;
        Chapter resultChapter = chapter;
        ReadRecord resultRecord = record;
        // Posted before the range is set below; deliverResult runs on the main thread while this
        // worker carries on.
        MainThreadHelper.getHandler().post(() -> presenter.deliverResult(audioReq, resultBook, deliveredResult, resultChapter, resultRecord));

        // The cast relies on getBookChapters returning an ArrayList; an empty list gives a range
        // of 1 to 1.
        ArrayList<Chapter> cl = (ArrayList<Chapter>) AudioBookApp.getInstance().getRepository().getLocalSource().getBookChapters(bookId);
        int maxCount = 1;
        if (!cl.isEmpty()) {
            maxCount = cl.size();
        }
        int minCount = 1;

        // maxCount is never below 1 here, so maxNum always equals it.
        int maxNum = maxCount <= 0 ? 1 : maxCount;
        presenter.minCount.set(minCount);
        presenter.maxCount.set(maxNum);
        AppLogger.INSTANCE.debug("AudioPresenter", "requestAudio() -> [min:" + minCount + ", max:" + maxCount + "]");

        // Example: autoNext true, 40 stored chapters and a found row skip the sync; a manual
        // request, a single stored chapter or a missing row queues it.
        if (!autoNext || minCount >= maxCount || chapter == null) {
            String syncBookId = request.getBookId();
            AudioBookApp.getInstance().getExecutor().execute(() -> presenter.syncChapters(syncBookId));
        }
    }
}
