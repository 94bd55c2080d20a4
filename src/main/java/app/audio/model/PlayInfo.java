package app.audio.model;

import android.support.v4.media.session.MediaSessionCompat;

import com.galvadex.audiofun.data.model.Book;
import com.galvadex.audiofun.data.model.Chapter;

/**
 * Display and playback data for one chapter.
 */
public class PlayInfo {

    public String url;
    public String mode;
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

        this.url = builder.url;
        this.mode = builder.mode;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.prevChapterId = builder.prevChapterId;
        this.nextChapterId = builder.nextChapterId;
        this.cover = builder.cover;
        this.looping = builder.looping;
    }

    /**
     * Never returns null; a missing url comes back as an empty string.
     */
    public String getUrl() {

        return url == null ? "" : url;
    }

    /**
     * A null mode comes back as empty, so comparing chapters by mode never throws.
     */
    public String getMode() {
        return mode == null ? "" : mode;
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
        public String url;
        public String mode;
        public String title;
        public String subtitle;
        public String prevChapterId;
        public String nextChapterId;
        public String cover;
        public boolean looping;

        public PlayInfoBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PlayInfoBuilder mode(String mode) {
            this.mode = mode;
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
