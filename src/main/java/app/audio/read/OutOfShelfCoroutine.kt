/*
 * Removes a book from the shelf while holding the repository's shelf lock. It clears the shelf
 * flag, saves the book locally, then sends the status update to the remote source.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Book
import kotlinx.coroutines.sync.withLock

internal suspend fun AudioManagerViewModel.outOfShelf(book: Book) {
    bookRepository.run { shelfLock.withLock {
        book.addToBookshelf(false)
        saveBook(book, true)
        remoteSource.updateBookStatus(book.bookId + ",2")
    } }
}
