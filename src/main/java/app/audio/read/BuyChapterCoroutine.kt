/*
 * Buys an audio chapter and reports through two LiveData. buyLiveData carries the progress, error
 * or success state. finishedLiveData carries true or false once the purchase ends. On success the
 * user's point balance is updated before either is posted.
 */
package app.audio.read

import app.util2.Event
import com.galvadex.audiofun.data.model.BuyResult
import com.galvadex.audiofun.data.model.BuyUiModel
import com.galvadex.audiofun.data.model.Result

/**
 * Posts the buy state that BuyAudioChapterDialog reads from buyLiveData; fields not passed reset.
 */
internal fun AudioReadViewModel.emitUiState(
    showProgress: Boolean = false,
    showError: Event<Exception>? = null,
    showSuccess: Event<BuyResult>? = null
) {
    buyLiveData.postValue(BuyUiModel(showProgress, showError, showSuccess, false))
}

internal suspend fun AudioReadViewModel.buyChapter(
    bookId: String,
    duration: Int,
    chapterId: String,
    isAutoBuyGlobal: Int
) {
    emitUiState(showProgress = true)
    val result = bookRepository.buyBook(bookId, duration, chapterId, isAutoBuyGlobal)
    if (result is Result.Success) {
        // A success with null data posts nothing more, so the progress state stays the last one
        // posted.
        result.data?.run {
            userRepository.updatePoint(point.toInt())
            finishedLiveData.postValue(true)
            emitUiState(showSuccess = Event(this))
        }
    } else {
        val exception = (result as Result.Error).exception
        finishedLiveData.postValue(false)
        emitUiState(showError = Event(exception))
    }
}
