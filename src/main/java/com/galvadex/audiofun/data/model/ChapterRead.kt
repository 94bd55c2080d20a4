/*
 * Gson model of one chapter's read response, carrying its content, auth and payment flags, price,
 * BookConf and first-read flag.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

/**
 * postList is the only field with a default and the only nullable one, so code reading it has to
 * handle null.
 */
data class ChapterRead (
    @SerializedName("chapter_md5")
        val chapterMd5: String,
   @SerializedName("has_auth")
        val hasAuth:Int,
    @SerializedName("price")
        val price: Int,
    @SerializedName("free_limit_time")
        val freeLimitTime: Long,
    @SerializedName("payment_status")
        val paymentStatus:Int,
    @SerializedName("book_conf")
        val bookConf: BookConf,
    @SerializedName("chapter_content")
        val chapterContent: ChapterContent,
    @SerializedName("first_read")
        val firstRead: Boolean,
    @SerializedName("post_list")
        val postList: List<CommentPost>? = arrayListOf(),

        )
