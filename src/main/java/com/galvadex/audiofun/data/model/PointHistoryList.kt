/*
 * Wraps one page of point records together with the next_page value the server returns.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class PointHistoryList(
    @SerializedName("point_list") val pointList: List<PointHistory>,
    @SerializedName("next_page") val nextPage: Int
)
