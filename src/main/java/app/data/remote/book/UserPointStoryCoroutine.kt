/*
 * Suspending extension on BookRemoteSource that requests point history through
 * service.getPointHistory inside MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getUserPointStory(
    operateType: Int,
    page: Int,
    pageSize: Int
) = MediaSessionCompat.a {
    // The function name says story, but the call it makes is getPointHistory, with operateType,
    // page and pageSize passed in that order.
    service.getPointHistory(
        operateType, page, pageSize
    )
}
