/*
 * Holds the book repository and dispatcher provider for audio book management. It exposes the
 * repository's book list LiveData, read from booksLazy when the view model is built.
 */
package app.audio.read

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.billing.repo.BookRepository
import app.billing.repo.CoroutineDispatcherProvider
import com.galvadex.audiofun.data.model.Book

internal class AudioManagerViewModel(
        val bookRepository: BookRepository,
        val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModel() {

    val books: LiveData<List<Book>> = bookRepository.booksLazy.value
}
