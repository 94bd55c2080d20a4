/*
 * Gson wrapper holding a list of book-mall sections.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class BookMalList(
    @SerializedName("list") val list: List<BookMall>,
    @SerializedName("status") val total: Int
)
