package app.ui.dialog

import android.view.View
import android.widget.EditText
import app.tracking.ViewIds

// 发送评论
class SendCommentClickListener(private val dialog: CommentDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val editCommentText = dialog.findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!
        // Empty text sends nothing, but whitespace-only text still goes through.
        if (editCommentText.text.isNullOrEmpty()) return
        // The parent comment is checked first, so a reply with no chapter id still gets type 4.
        val commentType = when {
            dialog.parentComment != null -> 4
            dialog.chapterId.isNullOrEmpty() -> 3
            else -> 2
        }
        dialog.viewModel.addComment(parentCommentId = dialog.parentComment?.post_id,
            replyCommentId = dialog.replyComment?.post_id,
            replyUserId = dialog.replyComment?.user_info?.user_id,
            commentType = commentType,
            changeSource = 1,
            bookId = dialog.bookId,
            chapterId = dialog.chapterId,
            coverUrl = "",
            content = dialog.findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!.text.toString())
    }
}
