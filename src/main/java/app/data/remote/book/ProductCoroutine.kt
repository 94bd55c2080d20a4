/*
 * Suspending extension that passes a product id and name to service.getProduct through
 * MediaSessionCompat.a.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

suspend fun BookRemoteSource.getProduct(productId: String, productName: String) = MediaSessionCompat.a {
    service.getProduct(productId, productName)
}
