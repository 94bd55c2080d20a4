/*
 * Gson model of the shelf's books plus recommendations nested as a book-mall list.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class Bookshelf(
    @SerializedName("list") val list: List<Book>,
    @SerializedName("rec_list") val recList: BookMalList
)
