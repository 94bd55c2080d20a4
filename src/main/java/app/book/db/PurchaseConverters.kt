/*
 * Room converter that stores a billing Purchase as its original JSON, a pipe, then its signature.
 */
package app.book.db

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseConverters {

    @TypeConverter
    fun purchaseToString(purchase: Purchase): String {
        return purchase.originalJson + "|" + purchase.signature;
    }
}
