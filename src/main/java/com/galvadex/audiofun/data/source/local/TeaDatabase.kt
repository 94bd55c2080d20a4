package com.galvadex.audiofun.data.source.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.book.db.AppDao
import app.book.db.BaseDao
import app.common.core.book.db.dao.ChapterDao
import app.book.db.PurchaseDao
import app.book.db.RecordDao

/**
 * Changing any listed entity's columns requires raising this version, since Room checks the stored
 * schema against these entities when the database opens.
 */
@Database(entities = [Book::class, Chapter::class, Record::class, BaseInfo::class, PurchaseRecord::class],version = 3)
@TypeConverters(utils.IntListConverter::class,utils.IntegerListConverter::class)
abstract class TeaDatabase : RoomDatabase() {
    abstract fun getAppDao(): AppDao
    abstract fun getChapterDao(): ChapterDao
    abstract fun getBaseDao(): BaseDao
    abstract fun getRecordDao(): RecordDao
    abstract fun getPurchaseDao(): PurchaseDao
}
