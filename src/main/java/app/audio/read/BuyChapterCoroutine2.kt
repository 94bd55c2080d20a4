/*
 * Buys chapters of a book through the repository, then updates the user's point balance and hands
 * the purchase data to BookDetailViewModel via postBuyState, with errors sent to the same method
 * as an Event.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Result
import app.util2.Event

class BuyChapterCoroutine2(private val viewModel: BookDetailViewModel, private val bookId: String, private val maxBuy: Int,
                          private val sinceChapterId: String,
                          private val buy: Int
): SuspendCustomAction<Unit> {
    override suspend fun invoke() {
        viewModel.postBuyState(true)
        val result = viewModel.bookRepository.buyBook(bookId, maxBuy, sinceChapterId, buy )
        when(result){
            is Result.Success -> {
                val data = result.data
                // A success with null data skips the point update and posts nothing further.
                data?.apply {
                    // The returned point value is converted with toInt before it is stored as the
                    // new balance.
                    viewModel.userRepository.updatePoint(point.toInt())
                    val chapterList = chapterList.split(",")
                    viewModel.postBuyState(saveBooks = Event(data))
                }
            }
            is Result.Error -> {
                viewModel.postBuyState(error = Event(result.exception))
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
