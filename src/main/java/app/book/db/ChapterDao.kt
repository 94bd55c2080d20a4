/*
 * Declares Room access to the book_chapter table, with reads keyed by chapter or by book and
 * returned in chapter_index order.
 */
package app.book.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galvadex.audiofun.data.model.Chapter

@Dao
interface ChapterDao {

    /**
     * REPLACE makes this an upsert, and updateChapterInfo relies on that to overwrite an existing
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChapter(chapter: Chapter)

    @Query("SELECT * FROM book_chapter WHERE chapter_id = :chapterId")
    suspend fun findById(chapterId: String?): Chapter?

    @Query("SELECT * FROM book_chapter WHERE book_id = :bookId ORDER BY chapter_index")
    fun getBookChapters(bookId: String): List<Chapter>

    @Query("SELECT * FROM book_chapter WHERE book_id = :bookId ORDER BY chapter_index")
    suspend fun getChapterList(bookId: String?): List<Chapter?>?
}
