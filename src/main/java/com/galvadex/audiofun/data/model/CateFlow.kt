/*
 * Gson model of one category section: a title, type code, two category ids, a more value and its
 * books.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class CateFlow(
        @SerializedName("title") val title: String,
        @SerializedName("type") val type: Int,
        @SerializedName("cat_id1") val catId1: Int,
        @SerializedName("cat_id2") val catId2: Int,
        @SerializedName("more") val more: Int,
        @SerializedName("book_list") val bookList: List<Book>
)
