/*
 * Gson model of one purchase option, with a count, an Int enable flag, a point value and a
 * description.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class BookOption(
    @SerializedName("count") val count: Int,
    @SerializedName("enable") val enable: Int,
    @SerializedName("point") val point: Int,
    @SerializedName("desc") val desc: String
)
