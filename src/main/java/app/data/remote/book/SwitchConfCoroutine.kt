/*
 * Suspending extension that fetches service.getSwitchConf inside a block given to
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getSwitchConf() = MediaSessionCompat.a {
    service.getSwitchConf()
}
