package app.audio.model;

import android.support.v4.media.session.MediaSessionCompat;

import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.Chapter;

/**
 * Display and playback data for one chapter.
 */
public class PlayInfo {

    public String bookId;
    public String chapterId;
    public String title;
    public String id;
    public String subtitle;
    public String prevChapterId;
    public String nextChapterId;
    public String cover;
    public Book book;
    public Chapter chapter;
    public boolean looping;
    /**
     * A source to play when the audio request fails, with the item it belongs to. Both must be set
     * for the service to use them.
     */
    public MediaSource fallbackSource;
    public PlayInfo fallbackInfo;

    /**
     * id, book and chapter are not taken from the builder and stay null.
     */
    public PlayInfo(PlayInfoBuilder builder) {

        this.bookId = builder.bookId;
        this.chapterId = builder.chapterId;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.prevChapterId = builder.prevChapterId;
        this.nextChapterId = builder.nextChapterId;
        this.cover = builder.cover;
        this.looping = builder.looping;
    }

    /**
     * Never returns null; a missing bookId comes back as an empty string.
     */
    public String getBookId() {

        return bookId == null ? "" : bookId;
    }

    /**
     * A null chapterId comes back as empty, so comparing chapters by chapterId never throws.
     */
    public String getChapterId() {
        return chapterId == null ? "" : chapterId;
    }

    public String getCover() {
        return MediaSessionCompat.g(cover) ? "" : cover;
    }

    public String getSubtitle() {
        return MediaSessionCompat.g(subtitle) ? "" : subtitle;
    }

    /**
     * Fields are set directly, then build() is called. Unset strings stay null.
     */
    public static class PlayInfoBuilder {
        public String bookId;
        public String chapterId;
        public String title;
        public String subtitle;
        public String prevChapterId;
        public String nextChapterId;
        public String cover;
        public boolean looping;

        public PlayInfoBuilder bookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public PlayInfoBuilder chapterId(String chapterId) {
            this.chapterId = chapterId;
            return this;
        }

        public PlayInfoBuilder cover(String cover) {
            this.cover = cover;
            return this;
        }

        public PlayInfoBuilder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public PlayInfo build() {
            PlayInfo playInfo = new PlayInfo(this);
            return playInfo;
        }
    }

}
