/*
 * Sends the text typed in the comment dialog as a new comment through the view model's
 * addNewComment, launched as a coroutine. Empty input returns without sending. Otherwise a post
 * type is chosen from the dialog's parent comment and chapter id, and any missing id becomes an
 * empty string.
 */
package app.ui.dialog

import android.view.View
import android.support.v4.media.session.MediaSessionCompat
import android.widget.EditText
import app.audio.read.addNewComment
import app.tracking.ViewIds
import kotlinx.coroutines.launch

// 发送评论
class SendCommentClickListener(private val dialog: CommentDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val editCommentText = dialog.findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!
        if (editCommentText.text.isNullOrEmpty()) return
        // A parent comment gives 4, a null or empty chapter id gives 3, and anything else gives 2.
        // For example, parentComment null and chapterId "12" gives 2.
        val commentType = when {
            dialog.parentComment != null -> 4
            dialog.chapterId.isNullOrEmpty() -> 3
            else -> 2
        }
        val content = dialog.findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!.text.toString()
        val viewModel = dialog.viewModel
        // POST post/add, by position: post_id (the parent), reply_post_id, reply_user_id,
        // post_type, style 1, book_id, chapter_id, segment_id "", score "", title "", content; the
        // result is tagged with the dialog's screen.
        MediaSessionCompat.a(viewModel).launch {
            viewModel.addNewComment(
                dialog.parentComment?.post_id ?: "",
                dialog.replyComment?.post_id ?: "",
                dialog.replyComment?.user_info?.user_id ?: "",
                commentType,
                1,
                dialog.bookId ?: "",
                dialog.chapterId ?: "",
                "",
                "",
                "",
                content,
                dialog.sceneType ?: ""
            )
        }
    }
}
