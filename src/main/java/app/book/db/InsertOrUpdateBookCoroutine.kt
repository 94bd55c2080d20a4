/*
 * Holds back one insertOrUpdateBook call, with its replace flag, until run is invoked.
 */
package app.book.db

import com.galvadex.audiofun.data.model.Book

class InsertOrUpdateBookCoroutine(
    private val localSource: BookLocalSource,
    private val book: Book,
    private val replace: Boolean
) {
    fun run() {
        localSource.bookDao.insertOrUpdateBook(book, replace = replace)
    }

}
