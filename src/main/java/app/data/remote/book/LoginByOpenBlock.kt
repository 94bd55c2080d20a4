/*
 * Adds a suspend extension on BookRemoteSource that signs in through an open platform account. It
 * hands the open id and key, client and device details, and the profile fields nickname,
 * avatarUrl, gender and region to the service's loginWithPlatform call.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

// The service call runs inside the shared suspend wrapper.
suspend fun BookRemoteSource.loginByOpen(openId: String,
                                         openKey: String,
                                         clientVersion: String,
                                         channel: String,
                                         language: String,
                                         model: String,
                                         osVersion: String,
                                         nickname: String,
                                         avatarUrl: String,
                                         gender: String,
                                         region: String) = MediaSessionCompat.a {
    // All eleven arguments are Strings passed by position, so reordering parameters here or in
    // loginWithPlatform still compiles but fills the wrong fields. Unlike loginByDevice, no
    // timestamp is sent.
    service.loginWithPlatform(openId, openKey, clientVersion, channel, language, model, osVersion, nickname, avatarUrl, gender, region)
}
