/*
 * Fetches a book's chapter list, optionally forcing a refresh, and posts it only on success with
 * non-null data; any other outcome posts nothing.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Result

class ChapterListCoroutine(
    private val viewModel: AudioReadViewModel,
    private val bookId: String,
    private val refresh: Boolean,
) {
    suspend fun run() {
        val result = viewModel.bookRepository.getChapters(bookId, refresh)
        if (result is Result.Success) {
            val data = result.data ?: return
            viewModel.chaptersLiveData.postValue(data)
        }
    }
}
