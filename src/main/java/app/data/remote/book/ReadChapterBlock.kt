package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

// The service call runs inside the shared suspend wrapper.
suspend fun BookRemoteSource.readChapter(chapterId: String) = MediaSessionCompat.a { service.getReadChapter(chapterId) }
