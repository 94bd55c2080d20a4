/*
 * Posts a user's score and comment for a book through the remote source and reports each outcome
 * to BookDetailViewModel through postCommentState, wrapping the success message or the exception
 * in an Event.
 */
package app.audio.read

import app.data.remote.book.addComment
import com.galvadex.audiofun.data.model.Result
import app.util2.Event

class AddCommentCoroutine2(private val viewModel: BookDetailViewModel, private val bookId: String,
    private val score: String,
    private val content: String
): SuspendCustomAction<Unit> {

    override suspend fun invoke() {
        // Marks posting as in progress before the network call; refresh stays false until a result
        // arrives.
        viewModel.postCommentState(true, refresh = false)
        val result = viewModel.bookRepository.remoteSource.addComment(bookId, score, content)
        when(result){
            is Result.Success<*> -> {
                viewModel.postCommentState(refresh = true, successState = Event("评论成功！"))
            }
            is Result.Error -> {
                viewModel.postCommentState(refresh = true, errState = Event(result.exception))
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

}
