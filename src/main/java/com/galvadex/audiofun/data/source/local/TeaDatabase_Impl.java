package com.galvadex.audiofun.data.source.local;

import app.book.db.AppDao;
import app.book.db.AugmentedSkuDetailsDaoImpl;
import app.book.db.BaseDao;
import app.book.db.BookDaoImpl;
import app.main.core.data.source.db.ChapterDao;
import app.book.db.ChapterDaoImpl;
import app.book.db.PurchaseDao;
import app.book.db.PurchaseDaoImpl;
import app.main.core.data.source.db.ReadRecordDao;
import app.book.db.ReadRecordDaoImpl;

/**
 * Each DAO is created lazily, at most once per database instance, using double-checked locking.
 */
public final class TeaDatabase_Impl extends TeaDatabase {
    /**
     * The fields are volatile so a thread that sees a non-null reference on the unlocked fast path
     * also sees a fully constructed DAO. The field names do not match the DAO types they hold.
     */
    public volatile AppDao bookDao;

    public volatile ChapterDao historyDao;

    public volatile PurchaseDao timingDao;

    public volatile ReadRecordDao chapterDao;

    public volatile BaseDao configDao;

    @Override
    public AppDao getAppDao() {
        if (bookDao != null) {
            return bookDao;
        } else {
            // All getters lock on this instance. The first creation of any DAO briefly blocks
            // first creation of the others.
            synchronized (this) {
                // Checked again under the lock because another thread may have created the DAO
                // after the unlocked check.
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
    public ReadRecordDao getReadRecordDao() {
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
                    configDao = new AugmentedSkuDetailsDaoImpl(this);
                }
                return configDao;
            }
        }
    }
}
