/*
 * Adds a suspend extension on BookRemoteSource that signs in with a device identity. It passes all
 * eight arguments unchanged and in the same order to the service's login call inside
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

// The service call runs inside the shared suspend wrapper.
suspend fun BookRemoteSource.loginByDevice(deviceId: String,
                                           deviceSecret: String,
                                           clientVersion: String,
                                           channel: String,
                                           language: String,
                                           model: String,
                                           osVersion: String,
                                           timestamp: Int) = MediaSessionCompat.a {
    // Seven of the arguments are adjacent Strings passed by position, so swapping any two compiles
    // cleanly but sends wrong values. The timestamp is an Int here, while setBookConf takes a
    // Long.
    service.login(deviceId, deviceSecret, clientVersion, channel, language, model, osVersion, timestamp)
}
