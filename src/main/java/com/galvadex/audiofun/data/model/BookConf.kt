/*
 * Holds a book's purchase options parsed by Gson and passes them between Android components as a
 * Parcelable. Each option is a nullable PayConf. The getters decide which options to offer and
 * which comes first. getFirstBuyChoiceCode turns that first pick into one of the BUY_BY_*
 * constants at the bottom.
 */
package com.galvadex.audiofun.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator ")
data class BookConf(
    @SerializedName("pay_chapter")
    val payChapter: PayConf? = null,

    @SerializedName("pay_book")
    val payBook: PayConf? = null,

    @SerializedName("pay_vip")
    val payVip: PayConf? = null,

    @SerializedName("free_limit")
    val freeLimit: PayConf? = null,
) : Parcelable {

    /**
     * Lists the present options in the order vip, book, chapter, free limit. If none is set, it
     * returns a single default option, so callers never get an empty list.
     */
    fun getBuyChoices(): List<PayConf> {
        val result = ArrayList<PayConf>()
        payVip?.let { result.add(it) }
        payBook?.let { result.add(it) }
        payChapter?.let { result.add(it) }
        freeLimit?.let { result.add(it) }
        if(result.isEmpty()){
            result.add(PayConf.buildDefault())
        }
        return result
    }

    /**
     * Returns the first of chapter, book and vip whose status equals 1; freeLimit is never picked.
     * Example: chapter status 0 and book status 1 gives payBook. If all are null or none has
     * status 1, the default is returned.
     */
    fun getFirstBuyChoice(): PayConf{
        payChapter?.apply {
            status?.let {
                if(it == 1){
                    return payChapter
                }
            }
        }

        payBook?.apply {
            status?.let {
                if(it == 1){
                    return payBook
                }
            }
        }

        payVip?.apply {
            status?.let {
                if(it == 1){
                    return payVip
                }
            }
        }
        return PayConf.buildDefault()
    }

    /**
     * Maps the chosen option's label to a code: pay_book gives 1, pay_vip gives 2, and any other
     * label gives 0.
     */
    fun getFirstBuyChoiceCode(): Int{
        return when(getFirstBuyChoice().label){
            "pay_book" -> BUY_BY_BOOK
            "pay_vip" -> BUY_BY_VIP
            else -> {
                BUY_BY_CHAPTER
            }
        }
    }

    /**
     * Reads the four options in the same order writeToParcel writes them, each behind a 0/1
     * presence flag. Changing either order makes the fields read back from the wrong data.
     */
    companion object CREATOR : Parcelable.Creator<BookConf> {
        override fun createFromParcel(parcel: Parcel): BookConf {
            return BookConf(
                payChapter = if (parcel.readInt() != 0) PayConf.CREATOR.createFromParcel(parcel) else null,
                payBook = if (parcel.readInt() != 0) PayConf.CREATOR.createFromParcel(parcel) else null,
                payVip = if (parcel.readInt() != 0) PayConf.CREATOR.createFromParcel(parcel) else null,
                freeLimit = if (parcel.readInt() != 0) PayConf.CREATOR.createFromParcel(parcel) else null,
            )
        }

        override fun newArray(size: Int): Array<BookConf?> {
            return arrayOfNulls(size)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: with only payBook set, this writes 0, then 1 plus payBook's data, then 0, then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        payChapter?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        payBook?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        payVip?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        freeLimit?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

}


const val BUY_BY_CHAPTER = 0
const val BUY_BY_BOOK = 1
const val BUY_BY_VIP = 2
