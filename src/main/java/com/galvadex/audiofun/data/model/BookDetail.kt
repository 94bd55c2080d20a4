/*
 * Gson model pairing one book's details with a list of recommended books.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class BookDetail(
    @SerializedName("book_info") var bookInfo: Book,
    @SerializedName("rec_list") val recList: List<Book>
)
