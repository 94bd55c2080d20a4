/*
 * Holds one saved reading position as a Room entity in a table named after the class, with every
 * property stored as a column. It records the chapter and position reached for a user and book,
 * plus optional audio-chapter fields.
 */
package com.galvadex.audiofun.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.sql.Date

@Entity
data class ReadRecord(@PrimaryKey @ColumnInfo var id: Int = 0,
                      @ColumnInfo var userId: String = "",
                      @ColumnInfo var bookId: String = "",
                      @ColumnInfo var chapter: Int = 0,
                      @ColumnInfo var pagePos: Int = 0,
                      @ColumnInfo var offset: Int = 0,
                      @ColumnInfo var lastReadTime: Date = Date(System.currentTimeMillis()),
                      @ColumnInfo var ting_chapter_offset: Long? = 0,
                      @ColumnInfo var ting_chapter_id: String? = "",
                      @ColumnInfo var newChapterId: String? = "",
                      @ColumnInfo var chapter_name: String? = "",
                      @ColumnInfo var bookCover: String? = "",
                      @ColumnInfo var isAudioBook:Int =0){
}
