package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat
import k0.h0_2

/**
 * The return type is inferred from the outer call, unlike bookshelf's declared one.
 */
suspend fun BookRemoteSource.setUserConf(conf: h0_2) =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.setUserConf(conf) } })
