/*
 * Suspending extension that fetches service.getUserInfo inside a block given to
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getUserInfo() = MediaSessionCompat.a {
    service.getUserInfo()
}
