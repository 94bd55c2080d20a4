/*
 * Suspending extension that fetches service.getUserConf inside a block given to
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getUserConf() = MediaSessionCompat.a {
    service.getUserConf()
}
