/*
 * Submits a new comment through the repository and posts the outcome to addCommentResult. The
 * outcome is stamped with the caller's tag so observers can tell which screen sent it; a failed
 * call posts null.
 */
package app.audio.read

import com.galvadex.audiofun.data.model.Result

internal suspend fun ReadTxtViewModel.addNewComment(
        bookId: String,
        chapterId: String,
        userName: String,
        openType: Int,
        page: Int,
        url: String,
        content: String,
        userId: String,
        token: String,
        type: String,
        preLastId: String,
        tag: String
) {
        val result = bookRepository.addNewComment(bookId, chapterId, userName, openType, page, url, content, userId, token, type, preLastId)
        if (result is Result.Success) {
                // A success with null data also posts null, which the comment observer treats as a
                // failure.
                result.data?.apply {
                        this.tag = tag
                }.run(addCommentResult::postValue)
        } else {
                addCommentResult.postValue(null)
        }
}
