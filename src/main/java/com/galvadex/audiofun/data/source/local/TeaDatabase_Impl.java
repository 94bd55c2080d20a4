/*
 * Sets up the local SQLite store through Room: schema version 3 with five tables for books,
 * chapters, read records, SKU details and cached purchases. createOpenHelper hands Room a delegate
 * that creates or drops the tables. The delegate also runs the registered callbacks when the file
 * is created, opened or destructively migrated. The invalidation tracker watches the same five
 * tables, so observers hear of writes to them. clearAllTables empties them off the main thread in
 * one transaction, and each DAO getter builds its implementation once on first use and then reuses
 * it.
 */
package com.galvadex.audiofun.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.book.db.AppDao;
import app.book.db.AugmentedSkuDetailsDaoImpl;
import app.book.db.BaseDao;
import app.book.db.BookDaoImpl;
import app.book.db.ChapterDao;
import app.book.db.ChapterDaoImpl;
import app.book.db.PurchaseDao;
import app.book.db.PurchaseDaoImpl;
import app.book.db.RecordDao;
import app.book.db.ReadRecordDaoImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class TeaDatabase_Impl extends TeaDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 3 is the schema version this delegate builds; IDENTITY_HASH is passed at the end as
        // both the identity hash and the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column order and types follow the bindings in the DAOs: a value bound with a null
                // branch is a nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `book` (`book_id` TEXT NOT NULL, `book_name` TEXT, `author_id` INTEGER NOT NULL, `author_name` TEXT, `book_cover` TEXT, `book_cover_url` TEXT, `word_count` INTEGER NOT NULL, `cat_id` INTEGER NOT NULL, `cat_name` TEXT, `book_desc` TEXT, `book_recommend_desc` TEXT, `status` INTEGER NOT NULL, `autobuy` INTEGER NOT NULL, `chapter_id` TEXT, `offset` INTEGER NOT NULL, `updated_at_bookshelf` TEXT, `open_count` INTEGER NOT NULL, `save_count` INTEGER NOT NULL, `score_count` INTEGER NOT NULL, `avg_score` TEXT, `local` INTEGER NOT NULL, `show_level` INTEGER NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_offset` INTEGER NOT NULL, `chapters_count` INTEGER NOT NULL, `last_read_time` INTEGER, `last_buy_choice` INTEGER, `price` INTEGER, `payment_status` INTEGER, `serial_status` INTEGER, `is_audio` INTEGER, `region_book_id` TEXT, `book_conf_raw_json` TEXT, `free_book` INTEGER, `cmt_total` INTEGER, `tag_str` TEXT, PRIMARY KEY(`book_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `book_chapter` (`chapter_id` TEXT NOT NULL, `book_id` TEXT, `chapter_name` TEXT, `chapter_md5` TEXT, `chapter_index` INTEGER NOT NULL, `word_count` INTEGER NOT NULL, `status` INTEGER NOT NULL, `is_free` INTEGER NOT NULL, `has_auth` INTEGER NOT NULL, `free_limit_time` INTEGER, `price` INTEGER, `region_chapter_id` TEXT, `prev_chapter_id` TEXT, `next_chapter_id` TEXT, PRIMARY KEY(`chapter_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `read_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `book_id` TEXT, `chapter` INTEGER NOT NULL, `page_pos` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `last_read_time` INTEGER, `ting_chapter_offset` INTEGER, `ting_chapter_id` TEXT, `new_chapter_id` TEXT, `chapter_name` TEXT, `book_cover` TEXT, `is_audio_book` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CachedPurchase` (`data` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Recording the hash in the master table after the tables exist lets a later open
                // compare the stored schema with this one.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `book`");
                db.execSQL("DROP TABLE IF EXISTS `book_chapter`");
                db.execSQL("DROP TABLE IF EXISTS `read_record`");
                db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
                db.execSQL("DROP TABLE IF EXISTS `CachedPurchase`");
                // Callbacks hear of the destructive migration only after all five tables are gone,
                // so they see an empty database.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set before the callbacks run, so a
                // callback that queries or observes finds them ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Any FTS sync triggers are removed before migration steps run; none of the five
                // tables here is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Accepts the existing schema without inspecting any table or column.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The database file takes config.name, and the factory from the configuration decides
        // which SQLite helper backs it.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * The MD5 of the CREATE TABLE statements above; a stored database with another hash is
     * refused when it opens.
     */
    private static final String IDENTITY_HASH = "cfe8bebab04c6f5b6e72065b21522b6f";

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so observers can be notified only for these five
        // table names, spelled as in the CREATE statements.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "book", "book_chapter", "read_record", "AugmentedSkuDetails", "CachedPurchase");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because deleting and vacuuming block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure partway rolls everything back
            // and no table is left half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `book`");
            _db.execSQL("DELETE FROM `book_chapter`");
            _db.execSQL("DELETE FROM `read_record`");
            _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
            _db.execSQL("DELETE FROM `CachedPurchase`");
            super.setTransactionSuccessful();
        } finally {
            // Cleanup runs even after a failed delete. The transaction ends first, then a full WAL
            // checkpoint moves pending pages into the main file before space is reclaimed.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while the caller
            // still holds an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Each DAO field is volatile so that the unlocked read in its getter sees a fully built
     * object. The field names do not follow the DAO types; for example, timingDao holds the
     * PurchaseDao.
     */
    public volatile AppDao bookDao;

    public volatile ChapterDao historyDao;

    public volatile PurchaseDao timingDao;

    public volatile RecordDao chapterDao;

    public volatile BaseDao configDao;

    @Override
    public AppDao getAppDao() {
        // Double-checked creation: once the field is set, the fast path skips the lock. The second
        // null check inside the lock stops two threads from each building a BookDaoImpl.
        if (bookDao != null) {
            return bookDao;
        } else {
            synchronized (this) {
                if(bookDao == null) {
                    bookDao = new BookDaoImpl(this);
                }
                return bookDao;
            }
        }
    }

    @Override
    public ChapterDao getChapterDao() {
        if (historyDao != null) {
            return historyDao;
        } else {
            synchronized (this) {
                if(historyDao == null) {
                    // Same once-only pattern; every getter locks on the database object itself, so
                    // all of them share one lock.
                    historyDao = new ChapterDaoImpl(this);
                }
                return historyDao;
            }
        }
    }

    @Override
    public PurchaseDao getPurchaseDao() {
        if (timingDao != null) {
            return timingDao;
        } else {
            synchronized (this) {
                if(timingDao == null) {
                    timingDao = new PurchaseDaoImpl(this);
                }
                return timingDao;
            }
        }
    }

    @Override
    public RecordDao getRecordDao() {
        if (chapterDao != null) {
            return chapterDao;
        } else {
            synchronized (this) {
                if(chapterDao == null) {
                    chapterDao = new ReadRecordDaoImpl(this);
                }
                return chapterDao;
            }
        }
    }

    @Override
    public BaseDao getBaseDao() {
        if (configDao != null) {
            return configDao;
        } else {
            synchronized (this) {
                if(configDao == null) {
                    // getBaseDao hands out an AugmentedSkuDetailsDaoImpl held in configDao.
                    configDao = new AugmentedSkuDetailsDaoImpl(this);
                }
                return configDao;
            }
        }
    }
}
