package app.book.db

import androidx.room.TypeConverter

class PurchaseConverters {

    @TypeConverter
    fun purchaseToString(purchase: d0.b.a.a.j): String {
        return purchase.a + "|" + purchase.b;
    }
}
