/*
 * Holder for one CommentPost that defaults to a no-argument CommentPost().
 */
package com.galvadex.audiofun.data.model

data class CommentDetailData(
    val post: CommentPost? = CommentPost()
 )
