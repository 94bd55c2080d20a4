/*
 * Uploads a user configuration request body through BookRemoteSource's service, nested in two
 * MediaSessionCompat.a calls.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat
import okhttp3.RequestBody

suspend fun BookRemoteSource.setUserConf(conf: RequestBody) =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.setUserConf(conf) } })
