/*
 * Holds a comment to post together with a tag, both defaulting to empty values.
 */
package com.galvadex.audiofun.data.model

data class AddCommentData(
    var tag: String? = "",
    val post: CommentItem? = CommentItem()
)
