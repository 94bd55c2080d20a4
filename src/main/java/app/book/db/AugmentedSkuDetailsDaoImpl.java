/*
 * Stores and reads Play sku details in the AugmentedSkuDetails table through Room's low-level API.
 * BillingRepository inserts one row per sku that Play returns, then calls findBySku after the
 * server accepts a purchase, to choose between acknowledging and consuming it from the stored
 * type. Writes go through one insertion adapter inside a transaction. Reads acquire a pooled
 * statement, bind one argument and map each row with readRow.
 */
package app.book.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvadex.audiofun.data.model.AugmentedSkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the AugmentedSkuDetails table. Columns are found by name, as in the other DAOs.
 */
public final class AugmentedSkuDetailsDaoImpl implements BaseDao {
    public final RoomDatabase __db;

    public AugmentedSkuDetailsDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<AugmentedSkuDetails>(__db) {
            @Override
            public String createQuery() {
                // On a conflict with a stored row, the new row replaces it rather than failing, so
                // querying Play again refreshes the stored details.
                return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AugmentedSkuDetails entity) {
                // The boolean is stored as 1 or 0; readRow reads any nonzero value back as true.
                stmt.bindLong(1, entity.getCanPurchase() ? 1 : 0);
                // Bind indexes 1 to 7 follow the column order of the INSERT above.
                stmt.bindString(2, entity.getSku());
                bindNullable(stmt, 3, entity.getType());
                bindNullable(stmt, 4, entity.getPrice());
                bindNullable(stmt, 5, entity.getTitle());
                bindNullable(stmt, 6, entity.getDescription());
                bindNullable(stmt, 7, entity.getOriginalJson());
            }
        };
    }

    private final EntityInsertionAdapter<AugmentedSkuDetails> __insertionAdapter;

    /**
     * A null cannot be passed to bindString, so it is bound as SQL NULL instead.
     */
    private static void bindNullable(final SupportSQLiteStatement stmt, final int index, final String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final AugmentedSkuDetails details) {
        // endTransaction in the finally block rolls the insert back unless
        // setTransactionSuccessful was reached.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(details);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AugmentedSkuDetails findBySku(final String sku) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
        // A null sku binds NULL, and "sku = NULL" matches no row, so the result is then null.
        if (sku == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sku);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first matching row is read, and null is returned when there is none.
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            // The statement is released only after the cursor is closed, which returns it to
            // Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public AugmentedSkuDetails getById(final String sku) {
        return findBySku(sku);
    }

    @Override
    public List<AugmentedSkuDetails> getAugmentedSkuDetails(final String type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE type = ?", 1);
        // As in findBySku, a null type matches nothing and yields an empty list.
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized from the cursor's row count, so it does not grow while rows are
            // added.
            final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Columns are looked up by name and throw if one is missing; the argument order matches the
     * constructor's.
     */
    private static AugmentedSkuDetails readRow(final Cursor _cursor) {
        return new AugmentedSkuDetails(
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase")) != 0,
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sku")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "price")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson")));
    }
}
