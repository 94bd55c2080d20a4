/*
 * Book record that serves as a Room row keyed by bookId, a Gson target whose JSON keys come from
 * @SerializedName, and a Parcelable list item for an adapter. Fields marked @Ignore (comment list,
 * chapters, parsed config, update flags) live only in memory and in parcels. The config reaches
 * the database only as bookConfRawJson: getBookConfData parses it on demand, and
 * injectBookConfJson writes it back, so inject must run before a save for config edits to persist.
 * writeToParcel and Creator.createFromParcel share one hand-kept layout that must change in step,
 * field by field. equals and hashCode are written by hand over the same fields so the two always
 * agree.
 */
package com.galvadex.audiofun.data.model

import kotlinx.parcelize.parcelableCreator
import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.galvadex.audiofun.AudioBookApp
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.util2.GsonUtils
import com.google.gson.annotations.SerializedName
import java.sql.Date
import java.util.UUID

/**
 * Because the hand-written equals, hashCode and toString override the ones a data class would
 * generate, any new constructor property must be added to them by hand, and to both parcel
 * methods.
 */
@SuppressLint("ParcelCreator ")
@Entity
data class Book(

    @ColumnInfo()
    @SerializedName("book_id")
    @PrimaryKey
    var bookId: String = UUID.randomUUID().toString(),
    @ColumnInfo()
    @SerializedName("book_name")
    var title: String = "",
    @ColumnInfo()
    @SerializedName("author_id")
    var authorId: Int = -1,
    @ColumnInfo()
    @SerializedName("author_name")
    var authorName: String? = null,
    @ColumnInfo()
    @SerializedName("book_cover")
    var cover: String? = null,
    @ColumnInfo()
    @SerializedName("book_cover_url")
    var coverUrl: String? = null,
    //字数
    @ColumnInfo()
    @SerializedName("word_count")
    var wordCount: Int = 0,
    @ColumnInfo()
    @SerializedName("cat_id")
    var catId: Int = -1,
    @ColumnInfo()
    @SerializedName("cat_name")
    var catName: String? = null,
    @ColumnInfo()
    @SerializedName("book_desc")
    var desc: String? = null,
    @ColumnInfo()
    @SerializedName("book_recommend_desc")
    var recommendDesc: String? = null,
    @ColumnInfo()
    @SerializedName("status")
    var status: Int = 0,
    @ColumnInfo()
    @SerializedName("autobuy")
    var autobuy: Int = 0,
    @ColumnInfo()
    @SerializedName("chapter_id")
    var chapterId: String = "",
    @ColumnInfo()
    @SerializedName("offset")
    var offset: Int = 0,
    @ColumnInfo()
    @SerializedName("updated_at_bookshelf")
    var updatedAtBookshelf: String? = null,
    @ColumnInfo()
    @SerializedName("open_count")
    var openCount: Int = 0,
    @ColumnInfo()
    @SerializedName("save_count")
    var saveCount: Int = 0,
    @ColumnInfo()
    @SerializedName("score_count")
    var scoreCount: Int = 0,
    @ColumnInfo()
    @SerializedName("avg_score")
    var avgScore: String = "10.0",
    @ColumnInfo()
    var isLocal: Boolean = false, //是否本地书
    @ColumnInfo()
    var showLevel: Int = 0, //0：不在书架 1：在书架
    @ColumnInfo()
    var chapterIndex: Int = 0, //阅读到第几章
    @ColumnInfo()
    var chapterOffset: Int = 0, //阅读距离本章起始点的偏移量
    @ColumnInfo()
    var chaptersCount: Int = 0, //总章节数
    @ColumnInfo()
    var lastReadTime: Date = Date(System.currentTimeMillis()), //最后阅读时间
    @ColumnInfo()
    var lastBuyChoice: Int? = 0, //最后购买方式
    //价格
    @ColumnInfo()
    var price: Int? = 0,
    @ColumnInfo()
    @SerializedName("payment_status")
    var paymentStatus: Int? = 0,
    @ColumnInfo()
    @SerializedName("serial_status")
    var serialStatus: Int? = 1,
    @ColumnInfo()
    @SerializedName("is_audio")
    var audioTag: Int? = 0,
    @ColumnInfo()
    @SerializedName("region_book_id")
    var region_book_id: String? = "",
    @ColumnInfo()
    var bookConfRawJson : String? = "",
    @Ignore
    @SerializedName("cmt_list")
    var cmtList : List<Comment>? = null,
    @Ignore
    @SerializedName("book_conf")
    private var bookConf: BookConf? = null,
    //章节（没持久化）
    @Ignore
    var bookChapters: List<Chapter>? = null,
    @Ignore
    var updated: String? = null,
    @Ignore
    var isUpdate: Boolean = true,
    @SerializedName("is_free")
    @ColumnInfo()
    var freeBook: Int? = 0,
    @SerializedName("cmt_total")
    @ColumnInfo()
    var cmtTotal: Int? = 0,
    @SerializedName("tag_str")
    @ColumnInfo()
    var tagStr: String? = "",
) : MultiItemEntity, Parcelable {

    // Kept out of the table and the parcel; it is fixed at NET_BOOK for every instance, so a
    // rebuilt parcel copy still reports the same type.
    @Ignore
    override val itemType: Int = NET_BOOK

    companion object {

        /**
         * View type this class reports to the multi-type adapter through itemType.
         */
        const val NET_BOOK = 1

        @JvmField
        val CREATOR: Parcelable.Creator<Book> = Creator()
    }

    class Creator : Parcelable.Creator<Book> {

        //按 writeToParcel 的顺序读取
        override fun createFromParcel(parcel: Parcel): Book {
            // The four !! reads (bookId, title, chapterId, avgScore) match non-null properties
            // that writeToParcel always writes, so they hold for any parcel that writeToParcel
            // produced.
            val bookId = parcel.readString()!!
            val title = parcel.readString()!!
            val authorId = parcel.readInt()
            val authorName = parcel.readString()
            val cover = parcel.readString()
            val coverUrl = parcel.readString()
            val wordCount = parcel.readInt()
            val catId = parcel.readInt()
            val catName = parcel.readString()
            val desc = parcel.readString()
            val recommendDesc = parcel.readString()
            val status = parcel.readInt()
            val autobuy = parcel.readInt()
            val chapterId = parcel.readString()!!
            val offset = parcel.readInt()
            val updatedAtBookshelf = parcel.readString()
            val openCount = parcel.readInt()
            val saveCount = parcel.readInt()
            val scoreCount = parcel.readInt()
            val avgScore = parcel.readString()!!
            val isLocal = parcel.readInt() != 0
            val showLevel = parcel.readInt()
            val chapterIndex = parcel.readInt()
            val chapterOffset = parcel.readInt()
            val chaptersCount = parcel.readInt()
            // writeSerializable stores the java.sql.Date as a serialized object, so it comes back
            // as Serializable and must be cast to Date.
            val lastReadTime = parcel.readSerializable() as Date
            // Nullable Ints are stored as a presence flag followed by the value only when the flag
            // is 1. Example: price = 5 is written as 1, 5 and read back as 5; price = null is
            // written as 0 alone and read back as null.
            val lastBuyChoice = if (parcel.readInt() != 0) parcel.readInt() else null
            val price = if (parcel.readInt() != 0) parcel.readInt() else null
            val paymentStatus = if (parcel.readInt() != 0) parcel.readInt() else null
            val serialStatus = if (parcel.readInt() != 0) parcel.readInt() else null
            val audioTag = if (parcel.readInt() != 0) parcel.readInt() else null
            val regionBookId = parcel.readString()
            val bookConfRawJson = parcel.readString()
            // Lists use a flag, then an element count, then each element in turn. A null list
            // writes just 0, while an empty list writes 1, 0, so the two stay distinct after the
            // round trip.
            val cmtList: ArrayList<Comment>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                cmtList = ArrayList(count)
                while (count != 0) {
                    // Each Comment is rebuilt with the creator that kotlinx.parcelize provides for
                    // it, which reads the same fields that cmt.writeToParcel wrote.
                    cmtList.add(parcelableCreator<Comment>().createFromParcel(parcel))
                    count--
                }
            } else {
                cmtList = null
            }
            // A present config is rebuilt straight from the parcel, so the receiver does not need
            // to parse bookConfRawJson again.
            val bookConf = if (parcel.readInt() != 0) BookConf.CREATOR.createFromParcel(parcel) as BookConf else null
            val bookChapters: ArrayList<Chapter>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                bookChapters = ArrayList(count)
                while (count != 0) {
                    bookChapters.add(parcelableCreator<Chapter>().createFromParcel(parcel))
                    count--
                }
            } else {
                bookChapters = null
            }
            val updated = parcel.readString()
            val isUpdate = parcel.readInt() != 0
            val freeBook = if (parcel.readInt() != 0) parcel.readInt() else null
            val cmtTotal = if (parcel.readInt() != 0) parcel.readInt() else null
            val tagStr = parcel.readString()
            // Arguments are positional and must follow the constructor's declaration order.
            // Swapping two values of the same type would still compile but would put data in the
            // wrong field.
            return Book(bookId, title, authorId, authorName, cover, coverUrl, wordCount, catId, catName, desc,
                recommendDesc, status, autobuy, chapterId, offset, updatedAtBookshelf, openCount, saveCount,
                scoreCount, avgScore, isLocal, showLevel, chapterIndex, chapterOffset, chaptersCount, lastReadTime,
                lastBuyChoice, price, paymentStatus, serialStatus, audioTag, regionBookId, bookConfRawJson, cmtList,
                bookConf, bookChapters, updated, isUpdate, freeBook, cmtTotal, tagStr)
        }

        /**
         * Required by Parcelable.Creator for building typed arrays; the slots start out null.
         */
        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }
    }

    // Only in-memory state changes: 1 marks the book as on the shelf and 0 as off it. The caller
    // must save the book for the change to reach Room.
    fun addToBookshelf(sp: Boolean) {
        showLevel = if (sp) 1 else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared rather than using is, so an instance of any subclass is
        // never equal to a Book.
        if (other?.javaClass != Book::class.java) return false

        other as Book

        if (bookId != other.bookId) return false
        if (title != other.title) return false
        if (authorId != other.authorId) return false
        if (authorName != other.authorName) return false
        if (cover != other.cover) return false
        if (coverUrl != other.coverUrl) return false
        if (wordCount != other.wordCount) return false
        if (catId != other.catId) return false
        if (catName != other.catName) return false
        if (desc != other.desc) return false
        if (recommendDesc != other.recommendDesc) return false
        if (status != other.status) return false
        if (autobuy != other.autobuy) return false
        if (chapterId != other.chapterId) return false
        if (offset != other.offset) return false
        if (updatedAtBookshelf != other.updatedAtBookshelf) return false
        if (openCount != other.openCount) return false
        if (saveCount != other.saveCount) return false
        if (scoreCount != other.scoreCount) return false
        if (avgScore != other.avgScore) return false
        if (isLocal != other.isLocal) return false
        if (showLevel != other.showLevel) return false
        if (chapterIndex != other.chapterIndex) return false
        if (chapterOffset != other.chapterOffset) return false
        if (chaptersCount != other.chaptersCount) return false
        // Read times are compared through toString. java.sql.Date renders only the year, month and
        // day, so two read times on the same day count as equal. hashCode uses the same string, so
        // the two methods stay consistent.
        if (lastReadTime.toString() != other.lastReadTime.toString()) return false
        if (lastBuyChoice != other.lastBuyChoice) return false
        if (price != other.price) return false
        if (paymentStatus != other.paymentStatus) return false
        if (serialStatus != other.serialStatus) return false
        if (audioTag != other.audioTag) return false
        if (region_book_id != other.region_book_id) return false
        if (bookConfRawJson != other.bookConfRawJson) return false
        if (cmtList != other.cmtList) return false
        // Comparing the cached config means two books with the same raw JSON can still differ if
        // only one has called getBookConfData.
        if (bookConf != other.bookConf) return false
        if (bookChapters != other.bookChapters) return false
        if (updated != other.updated) return false
        if (isUpdate != other.isUpdate) return false
        if (freeBook != other.freeBook) return false
        if (cmtTotal != other.cmtTotal) return false
        if (tagStr != other.tagStr) return false
        // itemType is always NET_BOOK here, so this check only matters against objects that report
        // a different type.
        if (itemType != other.itemType) return false

        return true
    }

    /**
     * 10分制评分换算为5分制；无法解析时为4
     */
    fun getRating(): Float {
        // avgScore is on a 10-point scale and is halved. Example: "7.6" gives 3.8, while "abc" or
        // "" cannot be parsed and fall back to 4.
        return (avgScore.toFloatOrNull()?.div(2f)) ?: 4f
    }

    // The config is parsed from the stored JSON the first time it is needed and kept in bookConf,
    // so later calls skip Gson. If parsing gives null, the next call tries again.
    fun getBookConfData(): BookConf? {
        if (bookConf == null)
            bookConf = GsonUtils.fromJson(this.bookConfRawJson, BookConf::class.java)
        return bookConf
    }

    // A null argument is ignored, so this setter cannot clear a config that is already cached.
    fun setBookConfData(conf : BookConf?) {
        if (conf != null)
            bookConf = conf
    }

    // Copies the in-memory config into the persisted JSON column. Nothing happens when no config
    // is loaded, so an existing raw JSON value is kept.
    fun injectBookConfJson() {
        if (bookConf != null) {
            this.bookConfRawJson = GsonUtils.toJson(bookConf)
        }
    }

    // Picks the purchase method in this order: the stored choice, then the config's first choice
    // code, then the app-wide default, and finally 0.
    fun getRealLastBuyChoice() : Int {
        //最后购买方式
        val appDefaultSetting = AudioBookApp.get().repository.getDefaultToPayChoice()
        // Only a null choice falls back to the config. Because lastBuyChoice defaults to 0, a
        // fresh book skips the config and goes to the app default at the next step.
        var lastCode = lastBuyChoice
        if (lastCode == null) {
            lastCode = getBookConfData()?.getFirstBuyChoiceCode()
        }
        // Only a positive code wins. Example: a stored choice of 2 returns 2. A stored 0 returns
        // the app default, or 0 if that default is null.
        return (if ((lastCode ?: 0) > 0) lastCode else appDefaultSetting) ?: 0
    }

    // Uses the standard 31-multiplier fold over the same fields as equals, with null values
    // counted as 0, so equal books always get equal hashes.
    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + authorId
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + wordCount
        result = 31 * result + catId
        result = 31 * result + (catName?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (recommendDesc?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + autobuy
        result = 31 * result + chapterId.hashCode()
        result = 31 * result + offset
        result = 31 * result + (updatedAtBookshelf?.hashCode() ?: 0)
        result = 31 * result + openCount
        result = 31 * result + saveCount
        result = 31 * result + scoreCount
        result = 31 * result + avgScore.hashCode()
        result = 31 * result + isLocal.hashCode()
        result = 31 * result + showLevel
        result = 31 * result + chapterIndex
        result = 31 * result + chapterOffset
        result = 31 * result + chaptersCount
        // Hashes the same day-only string that equals compares, rather than the Date itself.
        result = 31 * result + lastReadTime.toString().hashCode()
        result = 31 * result + (lastBuyChoice ?: 0)
        result = 31 * result + (price ?: 0)
        result = 31 * result + (paymentStatus ?: 0)
        result = 31 * result + (serialStatus ?: 0)
        result = 31 * result + (audioTag ?: 0)
        result = 31 * result + (region_book_id?.hashCode() ?: 0)
        result = 31 * result + (bookConfRawJson?.hashCode() ?: 0)
        result = 31 * result + (cmtList?.hashCode() ?: 0)
        result = 31 * result + (bookConf?.hashCode() ?: 0)
        result = 31 * result + (bookChapters?.hashCode() ?: 0)
        result = 31 * result + (updated?.hashCode() ?: 0)
        result = 31 * result + isUpdate.hashCode()
        result = 31 * result + (freeBook ?: 0)
        result = 31 * result + (cmtTotal ?: 0)
        result = 31 * result + (tagStr?.hashCode() ?: 0)
        result = 31 * result + itemType
        return result
    }

    // Matches the encoding used by addToBookshelf; any showLevel other than 1 counts as off the
    // shelf.
    fun isOnShelf() = showLevel == 1

    // Writes every field in the exact order that Creator.createFromParcel reads them. A field
    // added, removed or reordered here without the same change there shifts every later read.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bookId)
        parcel.writeString(title)
        parcel.writeInt(authorId)
        parcel.writeString(authorName)
        parcel.writeString(cover)
        parcel.writeString(coverUrl)
        parcel.writeInt(wordCount)
        parcel.writeInt(catId)
        parcel.writeString(catName)
        parcel.writeString(desc)
        parcel.writeString(recommendDesc)
        parcel.writeInt(status)
        parcel.writeInt(autobuy)
        parcel.writeString(chapterId)
        parcel.writeInt(offset)
        parcel.writeString(updatedAtBookshelf)
        parcel.writeInt(openCount)
        parcel.writeInt(saveCount)
        parcel.writeInt(scoreCount)
        parcel.writeString(avgScore)
        // Booleans are written as 1 or 0 Ints, and any non-zero value reads back as true.
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeInt(showLevel)
        parcel.writeInt(chapterIndex)
        parcel.writeInt(chapterOffset)
        parcel.writeInt(chaptersCount)
        parcel.writeSerializable(lastReadTime)
        // The !! after the null check is needed because a var property may change between the
        // check and the read, so Kotlin will not smart-cast it.
        if (lastBuyChoice != null) {
            parcel.writeInt(1)
            parcel.writeInt(lastBuyChoice!!)
        } else {
            parcel.writeInt(0)
        }
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeInt(price!!)
        } else {
            parcel.writeInt(0)
        }
        if (paymentStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(paymentStatus!!)
        } else {
            parcel.writeInt(0)
        }
        if (serialStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(serialStatus!!)
        } else {
            parcel.writeInt(0)
        }
        if (audioTag != null) {
            parcel.writeInt(1)
            parcel.writeInt(audioTag!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(region_book_id)
        parcel.writeString(bookConfRawJson)

        if (cmtList != null) {
            parcel.writeInt(1)
            // Writes the count before the elements so the reader knows how many elements to read.
            // The ?: 0 branch is not reached because of the surrounding null check.
            parcel.writeInt(cmtList?.size ?: 0)
            cmtList?.forEach { cmt ->
                cmt.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // The presence flag comes first, and the config then writes its own fields, which
        // BookConf.CREATOR reads in the same order.
        if (bookConf != null) {
            parcel.writeInt(1)
            bookConf?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Chapters use the same flag, count and elements layout as the comment list, and each
        // chapter serializes itself.
        if (bookChapters != null) {
            parcel.writeInt(1)
            parcel.writeInt(bookChapters?.size ?: 0)
            bookChapters?.forEach { cmt ->
                cmt.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(updated)
        parcel.writeInt(if (isUpdate) 1 else 0)
        // freeBook and cmtTotal come after the ignored fields in the parcel even though they are
        // stored columns, which matches their position at the end of the constructor.
        if (freeBook != null) {
            parcel.writeInt(1)
            parcel.writeInt(freeBook!!)
        } else {
            parcel.writeInt(0)
        }
        if (cmtTotal != null) {
            parcel.writeInt(1)
            parcel.writeInt(cmtTotal!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(tagStr)
    }

    // Returns 0 because no field holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Lists every constructor property in declaration order but leaves out itemType.
    override fun toString(): String {
        return "Book(bookId=$bookId, title=$title, authorId=$authorId, authorName=$authorName, cover=$cover, " +
                "coverUrl=$coverUrl, wordCount=$wordCount, catId=$catId, catName=$catName, desc=$desc, " +
                "recommendDesc=$recommendDesc, status=$status, autobuy=$autobuy, chapterId=$chapterId, " +
                "offset=$offset, updatedAtBookshelf=$updatedAtBookshelf, openCount=$openCount," +
                " saveCount=$saveCount, scoreCount=$scoreCount, avgScore=$avgScore, isLocal=$isLocal, " +
                "showLevel=$showLevel, chapterIndex=$chapterIndex, chapterOffset=$chapterOffset," +
                " chaptersCount=$chaptersCount, lastReadTime=$lastReadTime, lastBuyChoice=$lastBuyChoice," +
                " price=$price, paymentStatus=$paymentStatus, serialStatus=$serialStatus, audioTag=$audioTag," +
                " region_book_id=$region_book_id, bookConfRawJson=$bookConfRawJson, cmtList=$cmtList, " +
                "bookConf=$bookConf, bookChapters=$bookChapters, updated=$updated, isUpdate=$isUpdate, " +
                "freeBook=$freeBook, cmtTotal=$cmtTotal, tagStr=$tagStr)"
    }
}
