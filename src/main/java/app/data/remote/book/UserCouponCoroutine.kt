/*
 * Suspending extension that forwards status and page to service.getUserCoupon through
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getUserCoupon(status: Int, page: Int) = MediaSessionCompat.a {
    service.getUserCoupon(status, page)
}
