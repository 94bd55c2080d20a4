/*
 * Keeps string payloads as rows of the SQLite table stat, each with a text id, an integer status
 * and the data. insertStat adds rows with status 0, loadPendingStats and countUnsent read only
 * those rows, and updateStatus or deleteStats change or remove rows by id inside one transaction.
 * All data methods are synchronized on the instance, and exceptions are printed and swallowed, so
 * callers get -1, 0 or partial results.
 */
package app.stat

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.annotation.WorkerThread
import app.util2.PrefsStore
import com.galvadex.audiofun.AudioBookApp
import com.galvadex.audiofun.data.model.StatDbModel
import com.galvadex.audiofun.statdb.StatDb
import java.util.UUID

class StatRecordStore {
    companion object {
        val instance = StatRecordStore()
    }

    /**
     * Opened with the application object when the first StatRecordStore is built.
     */
    private val statDb = StatDb(AudioBookApp.getInstance())

    @Synchronized
    fun getReadableDatabase(): SQLiteDatabase {
        return statDb.readableDatabase
    }

    @Synchronized
    fun getWritableDatabase(): SQLiteDatabase {
        return statDb.writableDatabase
    }

    @WorkerThread
    @Synchronized
    fun insertStat(data: String): Long {
        if (data.isEmpty())
            return -1
        // The counter is advanced and saved before the insert, so a failed insert still uses up a
        // number.
        PrefsStore.putPreference("localStatCount", PrefsStore.getPreference("localStatCount", 0L) + 1)
        val values = ContentValues()
        // Millisecond time, a random UUID, then _ and the counter keep ids unique within one
        // millisecond, and ids sort in creation order while the time strings have equal length.
        values.put("id", System.currentTimeMillis().toString() + UUID.randomUUID().toString() + "_" + PrefsStore.getPreference("localStatCount", 0L))
        // Status 0 is the value the pending queries select.
        values.put("status", 0)
        values.put("data", data)
        val database = getWritableDatabase()
        val insert: Long
        insert = try {
            database.insert("stat", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
        return insert
    }

    @WorkerThread
    @Synchronized
    fun loadPendingStats(offset: Int, limit: Int): List<StatDbModel> {
        // Offset 20 and limit 10 give the clause "20, 10", which SQLite reads as skip 20 and take
        // 10, so rows 21 to 30; a limit of 0 or less drops both and returns every pending row.
        val limitStr: String? = if (limit > 0) offset.toString() + ", " + limit else null
        val models: MutableList<StatDbModel> = ArrayList()
        val database = getReadableDatabase()
        val selection = "status = 0"
        val sortOrder = "id ASC"
        val cursor: Cursor
        try {
            cursor = database.query("stat", null, selection, null, null, null, sortOrder, limitStr)
            while (cursor.moveToNext()) {
                val id = cursor.getString(cursor.getColumnIndex("id"))
                val status = cursor.getInt(cursor.getColumnIndex("status"))
                val data = cursor.getString(cursor.getColumnIndex("data"))
                val model = StatDbModel(id, status, data)
                models.add(model)
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return models
    }

    @WorkerThread
    @Synchronized
    fun countUnsent(): Int {
        val projection = arrayOf("COUNT(*)")
        val database = getReadableDatabase()
        val selection = "status = 0"
        return try {
            val cursor: Cursor = database.query("stat", projection, selection, null, null, null, null)
            var count = 0
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
            cursor.close()
            count
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    @WorkerThread
    @Synchronized
    fun updateStatus(ids: List<String>, status: Int): Int {
        if (ids.isEmpty())
            // -1 tells an empty request apart from 0 rows matched.
            return -1
        var total = 0
        val cv = ContentValues()
        cv.put("status", status)
        val database = getWritableDatabase()
        try {
            database.beginTransaction()
            for (id in ids) {
                try {
                    // A failing id is skipped and the rest still commit; a duplicate id matches
                    // its row again and is counted twice.
                    total += database.update("stat", cv, "id = ?", arrayOf(id))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (database.inTransaction())
                database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (database.inTransaction())
                database.endTransaction()
        }
        return total
    }

    @WorkerThread
    @Synchronized
    fun deleteStats(ids: List<String>): Int {
        if (ids.isEmpty())
            return -1
        var total = 0
        val database = getWritableDatabase()
        try {
            database.beginTransaction()
            for (id in ids) {
                try {
                    // A duplicate id finds its row already gone and adds 0.
                    total += database.delete("stat", "id = ?", arrayOf(id))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (database.inTransaction())
                database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // A failing commit is printed here, and total is still returned.
            try {
                if (database.inTransaction())
                    database.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return total
    }
}
