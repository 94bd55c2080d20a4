/*
 * Holds one points record as Gson parses it, with create_time as a Long and money and point as
 * whole numbers.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class PointHistory(
    @SerializedName("user_id") val user_id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("money") val money: Int,
    @SerializedName("point") val point: Int,
    @SerializedName("create_time") val create_time: Long
)
