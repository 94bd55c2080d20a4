/*
 * Requests the server time from BookRemoteSource's service.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.syncTime() =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.getServerTime() } })
