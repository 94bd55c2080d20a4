/*
 * Describes one book-mall section that Gson parses and a multi-type list adapter displays. Its
 * itemType comes straight from the JSON type field, so the server's value picks the row type.
 */
package com.galvadex.audiofun.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class BookMall(
    @SerializedName("status") val status: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("rank") val rank: Int,
    @SerializedName("bookmall_id") val id: String,
    @SerializedName("bookmall_name") val name: String,
    @SerializedName("bookmall_cover") val cover: String,
    @SerializedName("book_id") val bookId: String,
    @SerializedName("h5_url") val url: String,
    @SerializedName("list") val list: List<Banner>
) : MultiItemEntity {
    /**
     * Known values of the JSON type field, which itemType passes on unchanged.
     */
    companion object {
        const val TYPE_BANNER = 1
        const val TYPE_BIG_COVER = 2
        const val TYPE_NORMAL = 3
        const val TYPE_COMMENTS = 4
        const val TYPE_TABS = 5
    }

    /**
     * There is no mapping or check, so a type outside 1 to 5 reaches the adapter as is.
     */
    override val itemType: Int
        get() = type

}
