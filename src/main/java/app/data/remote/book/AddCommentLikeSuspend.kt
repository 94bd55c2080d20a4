package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * postId and reactionType are both Int, so their order must match likePost.
 */
suspend fun BookRemoteSource.addCommentLike(bookId: String, postId: Int, reactionType: Int) =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.likePost(bookId, postId, reactionType) } })
