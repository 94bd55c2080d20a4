package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.addNewComment(
    bookId: String,
    userName: String,
    content: String,
    contentPos: Int,
    commentPos: Int,
    channel: String,
    sourcePublisher: String,
    nickName: String,
    avatar: String,
    bg: String,
    tag: String
) =
    MediaSessionCompat.a({
        MediaSessionCompat.a {
            // Eleven arguments go by position and nine are Strings, so this order must match
            // postComment's exactly; a swap still compiles.
            service.postComment(
                bookId,
                userName,
                content,
                contentPos,
                commentPos,
                channel,
                sourcePublisher,
                nickName,
                avatar,
                bg,
                tag
            )
        }
    })
