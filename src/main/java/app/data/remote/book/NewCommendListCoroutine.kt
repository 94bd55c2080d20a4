/*
 * Suspending extension on BookRemoteSource that sends paging and filter arguments to
 * service.getPostList through a block handed to MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getNewCommendList(page: Int, categoryId: String, tag: String, region: String, offset: Int, limit: Int) = MediaSessionCompat.a {
    // The arguments are passed by position, so reordering either parameter list silently changes
    // which value getPostList receives.
    service.getPostList(
        page, categoryId, tag, region, offset, limit
    )
}
