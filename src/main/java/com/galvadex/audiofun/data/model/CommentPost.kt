/*
 * Wraps a CommentItem and holds child CommentPost nodes in post_list, forming a tree.
 */
package com.galvadex.audiofun.data.model

data class CommentPost(
    var isRefresh: Boolean = false,
    val chapter_id: String? = "",// 章节编号
    val post_info: CommentItem? = CommentItem(),
    val post_list: MutableList<CommentPost> = mutableListOf(), // 此帖的子帖
)
