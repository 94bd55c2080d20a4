package app.book.db;

import androidx.room.RoomDatabase;

/**
 * PurchaseDao declares no queries, so there is nothing to carry out beyond holding the database.
 */
public final class PurchaseDaoImpl implements PurchaseDao {
    public final RoomDatabase __db;

    public PurchaseDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
    }
}
