/*
 * Wraps a billing-library Purchase as a Room entity, storing the whole purchase through
 * PurchaseConverters. Hashing and equality delegate to the wrapped Purchase, so id never affects
 * comparisons.
 */
package com.galvadex.audiofun.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.book.db.PurchaseConverters
import com.android.billingclient.api.Purchase

/**
 * Room stores the whole Purchase through PurchaseConverters; purchaseToken and sku are ignored
 * columns, read from data.
 */
@Entity
@TypeConverters(PurchaseConverters::class)
class CachedPurchase(val data: Purchase) {
    @PrimaryKey
    var id: Int = 0

    @Ignore
    val purchaseToken: String = data.purchaseToken

    @Ignore
    val sku: String = data.sku

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CachedPurchase -> {
                // A CachedPurchase also equals a bare Purchase with equal data, so a raw Purchase
                // can match cached entries.
                data == other.data
            }
            is Purchase -> {
                data == other
            }
            else -> false
        }
    }
}
