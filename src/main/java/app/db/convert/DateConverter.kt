/*
 * Lets Room store java.sql.Date values as epoch-millisecond Long columns, with null mapping to
 * null both ways.
 */
package app.db.convert

import androidx.room.TypeConverter
import java.sql.Date

class DateConverter {
    @TypeConverter
    fun toDate(l: Long?): Date? {
        return l?.let { Date(it) }
    }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }
}
