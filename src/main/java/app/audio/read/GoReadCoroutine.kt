/*
 * Looks up a book locally, then through the detail request. It sets the chapter to open and starts
 * ReadTxtActivity on the main dispatcher; nothing starts if neither lookup returns a book.
 */
package app.audio.read

import android.content.Context
import com.galvadex.audiofun.data.model.Result
import com.galvadex.audiofun.ui.activity.ReadTxtActivity
import kotlinx.coroutines.withContext

suspend fun AudioReadViewModel.goRead(bookId: String, chapterIndex: Int, chapterId: String, context: Context) {
    // Uses value, not postValue, so the caller must be on the main thread.
    loadingLiveData.value = true
    var book = bookRepository.getBookById(bookId)
    if (book == null) {
        when (val data = bookRepository.getBookDetail(bookId)) {
            is Result.Success -> book = data.data?.bookInfo
            is Result.Error -> Unit
        }
    }
    loadingLiveData.value = false

    book?.let {
        it.chapterIndex = chapterIndex
        val count = chapterId.length
        // An empty chapterId keeps the book's stored chapterId and offset.
        if (count > 0) {
            it.chapterId = chapterId
            it.chapterOffset = 0
        }
        withContext(dispatcherProvider.main) {
            ReadTxtActivity.start(context, it, "")
        }
    }
}
