/*
 * Gson model of one chapter's fetched text, whose chapter_id is an Int, unlike the String id in
 * Chapter.
 */
package com.galvadex.audiofun.data.model

import com.google.gson.annotations.SerializedName

data class ChapterContent(
        @SerializedName("chapter_id") val chapterId: Int,
        @SerializedName("book_id") val bookId: String,
        @SerializedName("chapter_content") val chapterContent: String,
        @SerializedName("is_free") val isFree: Int

)
