/*
 * Keeps one process-wide instance that routes reads and writes to the record, book and chapter
 * DAOs. Record saves and book updates run as fire-and-forget jobs on the IO dispatcher and return
 * their Job. Reads either suspend or block, so they belong off the main thread.
 */
package app.book.db

import androidx.annotation.WorkerThread
import com.galvadex.audiofun.data.model.Book
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.ReadRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BookLocalSource(
    val recordDao: RecordDao,
    val bookDao: AppDao,
    val chapterDao: ChapterDao
) {
    companion object {
        @Volatile
        private var INSTANCE: BookLocalSource? = null

        fun getInstance(

            recordDao: RecordDao,
            bookDao: AppDao,
            chapterDao: ChapterDao
        ): BookLocalSource =
            INSTANCE ?: synchronized(this) {
                // The instance is checked again inside the lock so racing callers build only one
                // instance; later calls return that instance and ignore the DAOs they pass.
                INSTANCE ?: BookLocalSource(
                    recordDao,
                    bookDao,
                    chapterDao
                )
                    .also { INSTANCE = it }
            }
    }


    fun saveReadRecord(record: ReadRecord) =
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            recordDao.addReadRecord(record)
        }

    @WorkerThread
    fun getBookChapters(bookId: String) = chapterDao.getBookChapters(bookId)


    fun findBook(bookId: String) = bookDao.findById(bookId)

    fun updateBook(book: Book) =
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // This runs before the update, so whatever injectBookConfJson sets on the book is
            // written along with it.
            book.injectBookConfJson();
            bookDao.update(book)
        }

    suspend fun getChapterList(bookId: String?) = chapterDao.getChapterList(bookId) ?: emptyList()

    suspend fun updateChapterInfo(chapterId: String?, mills: Long, free: Int) {
        var chapter: Chapter? = chapterDao.findById(chapterId)
        // A null or unknown id leaves the table unchanged; otherwise the row is rewritten with the
        // new free-limit time and free flag.
        if (chapter != null) {
            chapter.freeLimitTime = mills
            chapter.isFree = free
            chapterDao.insertChapter(chapter)
        }
    }
}
