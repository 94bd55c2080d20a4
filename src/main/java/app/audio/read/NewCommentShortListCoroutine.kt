/*
 * Loads a short comment list into commentPostState, or null on any non-success result; it sets
 * value directly, so callers must be on the main thread.
 */
package app.audio.read

import app.audio.read.ReadTxtViewModel
import app.util2.CommentCache
import com.galvadex.audiofun.data.model.Result

suspend fun ReadTxtViewModel.newCommentShortList(type: Int, keyWordId: String, chapterId: String, bookId: String, page: Int, pageSize: Int) {
    when (val result = bookRepository.getNewCommendShortList(type, keyWordId, chapterId, bookId, page, pageSize)) {
        is Result.Success -> {
            val comment = result.data
            // Only the first page (0) of type 2 fills CommentCache, with each post filed under its
            // chapter_id, or under an empty key when that is null.
            if (type == 2 && page == 0 && comment != null) {
                comment.post_list.forEach {
                    val chapter_id = it.chapter_id ?: ""
                    CommentCache.INSTANCE.addComment(chapter_id, it)
                }
            }

            commentPostState.value = comment
        }
        else -> commentPostState.value = null
    }
}
