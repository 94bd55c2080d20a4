package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

// The service call runs inside the shared suspend wrapper.
suspend fun BookRemoteSource.setPushToken(userId: String, pushToken: String) =
        MediaSessionCompat.a { service.setDeviceToken(userId, pushToken) }
