/*
 * Gson wrapper that maps the cmt_list JSON array to a list of Comment.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class CmtList(
    @SerializedName("cmt_list")
    val list: List<Comment>
)
