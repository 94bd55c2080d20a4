/*
 * Sends a comment on a book through BookRemoteSource's service.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * All three arguments are Strings and go by position, so their order must match addBookComment's.
 */
suspend fun BookRemoteSource.addComment(bookId: String, commentId: String, content: String) =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.addBookComment(bookId, commentId, content) } })
