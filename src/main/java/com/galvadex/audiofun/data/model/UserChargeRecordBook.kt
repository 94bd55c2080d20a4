package com.galvadex.audiofun.data.model

/**
 * 消费记录对应的书本信息实体
 *
 * @param book_id      书id
 * @param book_name    书名
 * @param chapter_id   章节id
 * @param chapter_name 章节名
 */
data class UserChargeRecordBook(
    val book_id: String? = "",

    val book_name: String? = "",

    val chapter_id: String? = "",

    val chapter_name: String? = ""
)
