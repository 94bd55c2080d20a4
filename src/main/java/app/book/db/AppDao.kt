package app.book.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.galvadex.audiofun.data.model.Book

/**
 * The `book` table's queries, as BookDaoImpl carries them out.
 */
@Dao
interface AppDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(book: Book)

    @Update
    fun update(book: Book): Int

    @Query("SELECT * FROM book WHERE book_id = :bookId")
    fun getBook(bookId: String?): Book?

    @Query("SELECT * FROM book WHERE book_id = :bookId")
    fun getBookLive(bookId: String?): LiveData<Book>

    /**
     * Same row as getBook.
     */
    fun findById(bookId: String?): Book?

    /**
     * Inserts the book when no row has its id; a stored row is overwritten only when replace is
     * set.
     */
    fun insertOrUpdateBook(book: Book, replace: Boolean)

    /** The books on the shelf (show_level 1), followed as the table changes. */
    fun getShelfBooksLive(): LiveData<List<Book>>

    fun getShelfBooks(): List<Book>

    fun deleteAll()

    @Query("UPDATE book SET last_buy_choice = :choice WHERE book_id = :bookId AND last_buy_choice IS NOT :choice")
    fun updateLastBuyChoice(bookId: String, choice: Int)
}
