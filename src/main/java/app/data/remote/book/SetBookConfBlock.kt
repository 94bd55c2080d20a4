package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

// The service call runs inside the shared suspend wrapper.
suspend fun BookRemoteSource.setBookConf(userId: String,
                                         readMode: Int,
                                         fontName: String,
                                         timestamp: Long) = MediaSessionCompat.a {
    // This timestamp is a Long, while loginByDevice takes an Int.
    service.setBookConf(userId, readMode, fontName, timestamp)
}
