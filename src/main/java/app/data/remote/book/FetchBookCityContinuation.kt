/*
 * Takes no input and returns whatever MediaSessionCompat.a yields for a block that calls
 * service.getBannerList.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.fetchBookCity() = MediaSessionCompat.a{
	service.getBannerList()
}
