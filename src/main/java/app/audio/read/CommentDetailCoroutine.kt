/*
 * Fetches one page of a post's comment detail and posts the post to the view model with its
 * isRefresh flag set from isReply. A failed call or missing data posts null.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Result

class CommentDetailCoroutine(
    private val viewModel: ReadTxtViewModel,
    private val postType: Int,
    private val postId: String,
    private val page: Int,
    private val limit: Int,
    private val isReply: Boolean,
) {

    suspend fun run() {
        val result = viewModel.bookRepository.getNewCommendDetail(postType, postId, page, limit)
        if (result is Result.Success) {
            result.data?.post?.isRefresh = isReply
            viewModel.commentPostDraft.postValue(result.data?.post)
        } else {
            viewModel.commentPostDraft.postValue(null)
        }
    }
}
