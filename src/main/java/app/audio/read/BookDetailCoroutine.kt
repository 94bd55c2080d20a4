/*
 * Looks up the book locally unless told to skip the cache. Only when no local book is found does
 * it fetch the book's detail remotely, posting loading true before that fetch and false after it.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Book

class BookDetailCoroutine(
    private val viewModel: AudioReadViewModel,
    private val skipLocalCache: Boolean,
    private val bookId: String,
) {

    suspend fun run() {
        var book: Book? = null
        if (!skipLocalCache) {
            book = viewModel.bookRepository.getBookById(bookId)
        }
        if (book == null) {
            viewModel.loadingLiveData.postValue(true)
            viewModel.bookRepository.getBookDetail(bookId)
            viewModel.loadingLiveData.postValue(false)
        }
    }
}
