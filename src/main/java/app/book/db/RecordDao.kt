/*
 * Room access to reading records; a record that conflicts with an existing row is skipped, so the
 * existing row stays.
 */
package app.book.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.galvadex.audiofun.data.model.ReadRecord

@Dao
interface RecordDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addReadRecord(rec: ReadRecord)

    /** The book's newest record, or null. */
    fun getReadRecord(bookId: String?): ReadRecord?

}
