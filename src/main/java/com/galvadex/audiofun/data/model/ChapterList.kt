/*
 * Gson model of a chapter-list response, holding the chapters plus their price, a BookConf and a
 * free limit time.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class ChapterList (
    @SerializedName("chapter_list")
        val  chapterList: List<Chapter>,
    @SerializedName("price")
        val price : Int,
    @SerializedName("book_conf")
        val bookConf :BookConf,
    @SerializedName("free_limit_time")
        val freeLimitTime:Long
        )
