/*
 * Describes one chapter as a single record that Gson parses, Room stores keyed by chapter_id, and
 * Android parcels. Two helpers judge access from the isFree and hasAuth codes and the free time
 * limit. toTxtChapter copies the fields a ChapterItem needs, replacing null text with empty
 * strings and a null limit with 0.
 */
package com.galvadex.audiofun.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.reader.chapter.ChapterItem
import app.util2.TimeUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator ")
@Entity
data class Chapter(
        @SerializedName("chapter_id")
        @PrimaryKey
        @ColumnInfo
        var id: String,

        @SerializedName("book_id")
        @ColumnInfo
        var bookId: String,

        @SerializedName("chapter_name")
        @ColumnInfo
        var title: String,

        @SerializedName("chapter_md5")
        @ColumnInfo
        var chapterMd5: String,

        @SerializedName("chapter_index")
        @ColumnInfo
        var chapterIndex: Int,

        @SerializedName("word_count")
        @ColumnInfo
        var wordCount: Int,

        @SerializedName("status")
        @ColumnInfo
        var status: Int,

        //是否免费：0 收费，1免费
        @SerializedName("is_free")
        @ColumnInfo
        var isFree: Int,
        //章节有单独的权限
        @SerializedName("has_auth")
        @ColumnInfo
        var hasAuth: Int,

        //免费章节有时限
        @SerializedName("free_limit_time")
        @ColumnInfo
        var freeLimitTime: Long?,

        @SerializedName("price")
        @ColumnInfo
        val price: Int?,

        @SerializedName("region_chapter_id")
        @ColumnInfo
        var regionChapterId: String? = "",

        //上一章节id
        @SerializedName("prev_chapter_id")
        @ColumnInfo
        var prevChapterId: String? = "",
        //下一章节id
        @SerializedName("next_chapter_id")
        @ColumnInfo
        var nextChapterId: String? = ""
) : Parcelable {

    //是否收费
    fun isBuyContent(): Boolean {
        //免费或已有章节权限时不需购买
        return (isFree != 1 && hasAuth != 1)
    }

    //限时免费是否已过期
    fun isFreeExpire(): Boolean {
        // The current time and freeLimitTime must use the same unit for the comparison to mean
        // anything.
        val currentTime = TimeUtils.currentTime()
        // A null limit counts as 0, so any positive current time reports the free period as
        // expired.
        return currentTime > (freeLimitTime ?: 0)
    }

    /**
     * Leaves chapterIndex, wordCount, status, price and the prev/next ids out of the ChapterItem.
     */
    fun toTxtChapter(): ChapterItem {
        val chapter = ChapterItem()
        // These non-null fields get elvis fallbacks because Gson can still leave them null when
        // the JSON omits a key.
        chapter.bookId = bookId ?: ""
        chapter.chapterId = id ?: ""
        chapter.title = title ?: ""
        chapter.md5 = chapterMd5 ?: ""
        chapter.hasAuth = hasAuth
        // The raw isFree code is copied as freeFlag, where 1 means free and 0 paid, per the field
        // comment.
        chapter.freeFlag = isFree
        chapter.freeLimitTime = freeLimitTime ?: 0
        chapter.regionChapterId = this.regionChapterId ?: ""

        return chapter
    }
}
