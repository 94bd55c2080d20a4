/*
 * Buys chapters for the text reader. It then updates the point balance and marks every returned
 * chapter id as unlocked in the chapters LiveData. Content is loaded when the chapter file exists.
 * Loading, success and error states go out through postBuyUiState.
 */
package app.audio.read

import androidx.lifecycle.MutableLiveData
import app.util2.ChapterFileUtils
import app.util2.Event
import com.galvadex.audiofun.data.model.Chapter
import com.galvadex.audiofun.data.model.Result

internal suspend fun ReadTxtViewModel.buyChapter(
        bookId: String,
        duration: Int,
        chapterId: String,
        isAutoBuyGlobal: Int
) {
        postBuyUiState(isLoading = true)
        val result = bookRepository.buyBook(bookId, duration, chapterId, isAutoBuyGlobal)
        if (result is Result.Success) {
                // A success with null data returns here without a further state, so the loading
                // state stays posted.
                val buyResult = result.data ?: return
                val point = buyResult.point
                userRepository.updatePoint(point.toInt())
                // chapterList is a comma-separated id list; for example "12,13" yields two ids,
                // each matched against the chapter list in turn.
                val chapterIds = buyResult.chapterList.split(",")
                chapterIds.forEach { id ->
                        chapters.value?.run {
                                // mark the bought chapter as unlocked
                                forEach { chapter -> if (id == chapter.id) chapter.hasAuth = 1 }
                                (chapters as MutableLiveData<List<Chapter>>).postValue(this)
                        }

                        // Checks the file of the requested chapterId and, if present, loads
                        // content for the full id list. Because this is inside the loop, it runs
                        // once per returned id.
                        if (ChapterFileUtils.chapterFileExists(bookId, chapterId)) {
                                loadChapterContent(chapterIds)
                        }
                }
                postBuyUiState(buyBookSuccess = Event(buyResult))
        } else {
                val exception = (result as Result.Error).exception
                postBuyUiState(exception = Event(exception))
        }
}
