/*
 * Asks BookRemoteSource's service to verify a purchase by product ID, purchase token and purchase
 * ID.
 */
package app.data.remote.book

import android.support.v4.media.session.MediaSessionCompat

/**
 * All three arguments are Strings and go by position, so their order must match verifyGooglePay's.
 */
suspend fun BookRemoteSource.verifyPurchase(
    productId: String,
    purchaseToken: String,
    purchaseId: String
) =
    MediaSessionCompat.a({ MediaSessionCompat.a { service.verifyGooglePay(productId, purchaseToken, purchaseId) } })
