/*
 * Loads one page of comments into replyPostState and sets its isRefresh from force; any
 * non-success result stores null. value is set directly, so callers must be on the main thread.
 */
package app.audio.read

import app.audio.read.ReadTxtViewModel
import com.galvadex.audiofun.data.model.Result

suspend fun ReadTxtViewModel.newCommentList(type: Int, keyWordId: String, chapterId: String, bookId: String, page: Int, pageSize: Int, force: Boolean) {
    when (val result = bookRepository.getNewCommendList(type, keyWordId, chapterId, bookId, page, pageSize)) {
        is Result.Success -> {
            val comment = result.data
            comment?.isRefresh = force
            replyPostState.value = comment
        }
        else -> replyPostState.value = null
    }
}
