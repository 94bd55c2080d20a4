/*
 * Declares the Room database for the book app: five entity tables at schema version 3, with
 * DateConverter used for column conversions, and one abstract accessor per DAO whose body Room
 * generates at build time.
 */
package com.galvadex.audiofun.data.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.book.db.AppDao
import app.book.db.BaseDao
import app.book.db.ChapterDao
import app.book.db.PurchaseDao
import app.book.db.RecordDao
import app.db.convert.DateConverter
import com.galvadex.audiofun.data.model.AugmentedSkuDetails
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.CachedPurchase
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.ReadRecord

/**
 * Raising the version means Room needs a migration or a destructive fallback when the database is
 * built.
 */
@Database(entities = [Book::class, Chapter::class, ReadRecord::class, AugmentedSkuDetails::class, CachedPurchase::class],version = 3)
@TypeConverters(DateConverter::class)
abstract class TeaDatabase : RoomDatabase() {
    abstract fun getAppDao(): AppDao
    abstract fun getChapterDao(): ChapterDao
    abstract fun getBaseDao(): BaseDao
    abstract fun getRecordDao(): RecordDao
    abstract fun getPurchaseDao(): PurchaseDao
}
