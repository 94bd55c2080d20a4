package app.book.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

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
    }

    @Override
    public AugmentedSkuDetails findBySku(final String sku) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
        if (sku == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sku);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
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
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
