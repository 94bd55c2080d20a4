/*
 * Gson purchase result in which the chapter list and point both arrive as strings.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class BuyResult(
    @SerializedName("chapter_list") val chapterList: String,
    @SerializedName("point") val point: String
)
