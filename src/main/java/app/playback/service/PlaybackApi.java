/*
 * Wraps the cached BookApi in a lazily built singleton whose Service hands out Retrofit Calls for
 * a chapter's audio, a book's detail and its chapter list.
 */
package app.playback.service;

import com.galvadex.audiofun.AudioBookApp;
import com.galvadex.audiofun.data.model.AudioResp;
import com.galvadex.audiofun.data.model.BookDetail;
import com.galvadex.audiofun.data.model.ChapterList;
import com.galvadex.audiofun.data.model.CommonResponse;

import app.network.NetworkModule;
import d0.a.a.repository.api.BookApi;
import retrofit2.Call;

/**
 * The blocking calls the player makes from its worker threads, over BookApi's Call methods.
 */
public class PlaybackApi {

    private static PlaybackApi instance;

    public final Service service;

    private PlaybackApi(BookApi api) {
        this.service = new Service(api);
    }

    /**
     * Synchronized so that first calls from different worker threads build a single instance.
     */
    public static synchronized PlaybackApi getInstance() {
        if (instance == null) {
            // Built over NetworkModule's cached BookApi, with the application as context.
            instance = new PlaybackApi(NetworkModule.INSTANCE.provideBookService(AudioBookApp.getInstance()));
        }
        return instance;
    }

    /**
     * Each method returns an unexecuted Call; the caller runs it, and a Retrofit Call can be
     * executed only once.
     */
    public static final class Service {
        private final BookApi api;

        Service(BookApi api) {
            this.api = api;
        }

        public Call<CommonResponse<AudioResp>> getAudio(String bookId, String chapterId) {
            return api.getMediaCall(bookId, chapterId);
        }

        public Call<CommonResponse<BookDetail>> getBookDetail(String bookId) {
            return api.getBookDetailCall(bookId);
        }

        public Call<CommonResponse<ChapterList>> getChapters(String bookId) {
            return api.getChapterListCall(bookId);
        }
    }
}
