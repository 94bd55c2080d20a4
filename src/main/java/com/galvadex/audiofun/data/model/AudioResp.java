/*
 * Holds one audio chapter response for a book: chapter ids and neighbours, playback length and
 * position, the media address, access flags and extra header pairs. Fields are public and can be
 * read or written directly or through getters and setters, which do no checks. Some getters turn
 * null into an empty string or list, so callers need not test for null. isBuyContent and
 * isFreeExpire work out the access state from is_free, has_auth and free_limit_time. Several
 * setters return this so calls can be chained, while the rest return nothing.
 */
package com.galvadex.audiofun.data.model;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;

import app.util2.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioResp {
    public String book_id;
    public String chapter_id;
    public String chapter_name;

    public String pre_chapter;
    public String next_chapter;
    public long duration;
    public long offset;
    public String voice_type;

    public String media_url;


    public String book_name;
    public String book_cover_url;

    // 章节可听听数据
    public List<Chapter> mBookchapterModels;

    public int ext_status;
    public int payment_status;
    public int is_free;
    public int has_auth;
    public boolean first_read;// 是否是第一次读

    public List<HeaderKey> header_keys;
    public BookConf book_conf;
    public ChapterList pull_chapter;
    public int free_limit_time;// 免费的截止时间

    public List<Chapter> getBookchapterModels() {
        return mBookchapterModels;
    }

    /**
     * 返回章节列表中的第一个，列表为空时返回 null
     */
    @Nullable
    public Chapter getCurrentBookChapterModel() {
        // Only the first element counts as current; any further chapters in the list are ignored
        // here.
        if (MediaSessionCompat.a(getBookchapterModels())) {
            return null;
        }

        return getBookchapterModels().get(0);
    }


    public String getBook_id() {
        return book_id;
    }

    public String getTing_chapter_id() {
        // Yields an empty string for a null id, but the field itself stays null, and toString
        // still prints null.
        return chapter_id == null ? "" : chapter_id;
    }

    public long getOffset() {
        return offset;
    }

    /** 判断是否需要购买：非免费且无权限 */
    public boolean isBuyContent() {
        // Only the value 1 counts as yes for either flag: is_free 0 with has_auth 0 gives true,
        // is_free 1 gives false whatever has_auth holds, and an unexpected value such as 2 counts
        // as no.
        return getIs_free() != 1 && getHas_auth() != 1;
    }


    public String getVoice_type() {
        return voice_type;
    }

    public long getDuration() {
        return duration;
    }

    public String getTing_prev_chapter_id() {
        return pre_chapter;
    }

    public String getTing_next_chapter_id() {
        return next_chapter;
    }

    public String getChapter_name() {
        return chapter_name == null ? "" : chapter_name;
    }

    public int getExt_status() {
        return ext_status;
    }

    public int getPayment_status() {
        return payment_status;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getHas_auth() {
        return has_auth;
    }

    public boolean isFirst_read() {
        return first_read;
    }

    public List<HeaderKey> getHeader_keys() {
        // The fallback list is new on each call and is not stored, so adding to it leaves
        // header_keys null.
        return header_keys == null ? new ArrayList<>() : header_keys;
    }

    public BookConf getBook_conf() {
        return book_conf;
    }

    public ChapterList getPull_chapter() {
        return pull_chapter;
    }

    public int getFree_limit_time() {
        return free_limit_time;
    }

    /** 判断是否是免费时间过期 */
    public boolean isFreeExpire() {
        // The comparison is strict, so a current time equal to free_limit_time is not yet expired.
        // With free_limit_time left at 0, any positive current time counts as expired. Both sides
        // must be in the unit that TimeUtils.currentTime returns.
        return TimeUtils.currentTime() > getFree_limit_time();
    }

    public String getUrl() {
        return MediaSessionCompat.g(media_url) ? "" : media_url;
    }

    public String getBook_cover_url() {
        return book_cover_url;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setTing_chapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setTing_prev_chapter_id(String pre_chapter) {
        this.pre_chapter = pre_chapter;
    }

    public void setTing_next_chapter_id(String next_chapter) {
        this.next_chapter = next_chapter;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setBook_cover_url(String book_cover_url) {
        this.book_cover_url = book_cover_url;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setBookChapterModels(List<Chapter> mBookchapterModels) {
        this.mBookchapterModels = mBookchapterModels;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.media_url = url;
    }

    /**
     * Setters from here on return this for chaining, except setHas_auth, setHeader_keys and
     * setPull_chapter, which return nothing.
     */
    public AudioResp setExt_status(int ext_status) {
        this.ext_status = ext_status;
        return this;
    }

    public AudioResp setPayment_status(int payment_status) {
        this.payment_status = payment_status;
        return this;
    }

    public AudioResp setIs_free(int is_free) {
        this.is_free = is_free;
        return this;
    }

    public void setHas_auth(int has_auth) {
        this.has_auth = has_auth;
    }

    public AudioResp setFirst_read(boolean first_read) {
        this.first_read = first_read;
        return this;
    }

    public void setHeader_keys(List<HeaderKey> header_keys) {
        this.header_keys = header_keys;
    }

    public AudioResp setBook_conf(BookConf book_conf) {
        this.book_conf = book_conf;
        return this;
    }

    public void setPull_chapter(ChapterList pull_chapter) {
        this.pull_chapter = pull_chapter;
    }

    public AudioResp setFree_limit_time(int free_limit_time) {
        this.free_limit_time = free_limit_time;
        return this;
    }

    @Override
    public String toString() {
        // Labels use the ting_ names of the matching getters rather than the field names. They
        // leave out book name, cover, url, access flags and header keys.
        return "DataBean{" +
                "book_id=" + book_id +
                ", ting_chapter_id=" + chapter_id +
                ", ting_chapter_offset=" + offset +
                ", voice_type=" + voice_type +
                ", duration=" + duration +
                ", ting_prev_chapter_id='" + pre_chapter + '\'' +
                ", ting_next_chapter_id='" + next_chapter + '\'' +
                ", ting_chapter_name='" + chapter_name + '\'' +
                '}';
    }

    /**
     * A key and value pair from the response; both getters give an empty string for null, so a
     * caller reading the pairs never gets null from them.
     */
    public static class HeaderKey {
        public String key_str;
        public String value_str;

        public String getKey_str() {
            return key_str == null ? "" : key_str;
        }

        public String getValue_str() {
            return value_str == null ? "" : value_str;
        }

        public void setKey_str(String key_str) {
            this.key_str = key_str;
        }

        public void setValue_str(String value_str) {
            this.value_str = value_str;
        }
    }
}
