/*
 * A bottom-sheet dialog for writing a comment on a chapter or book, or a reply to another comment.
 * Its init block inflates the layout, attaches a character counter to the input, attaches a send
 * listener to the button and sets the input hint. The listeners hold this dialog and read its
 * public properties when they run, so the view model, ids, parent and reply comments and scene
 * type carry the context of each send.
 */
package app.ui.dialog

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import app.audio.read.ReadTxtViewModel
import app.tracking.ViewIds
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentItem
import com.google.android.material.bottomsheet.BottomSheetDialog

class CommentDialog(
    context: Context,
    val viewModel: ReadTxtViewModel,
    val bookId: String?,
    val chapterId: String?,
    val parentComment: CommentItem?,
    val replyComment: CommentItem?,
    // The screen that opens the dialog; the add result carries it as its tag.
    val sceneType: String?,
) : BottomSheetDialog(context, R.style.BottomSheetDialog) {
    init {
        setContentView(R.layout.dialog_send_chapter_comment)
        findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!.addTextChangedListener(
            CommentCountWatcher(
                this
            )
        )
        findViewById<ImageView>(ViewIds.dialogAddCommentBtn)!!.setOnClickListener(
            SendCommentClickListener(
                this
            )
        )
        // A reply comment takes precedence over the parent for the nickname in the hint. A missing
        // nickname leaves the name empty, and with neither comment the add-comment hint is shown.
        findViewById<EditText>(ViewIds.dialogAddCommentEditText)!!.hint =
            if (replyComment != null) context.getString(R.string.comment_response) + ' ' + "${replyComment.user_info?.nickname ?: ""} : " else if (parentComment != null) context.getString(
                R.string.comment_response
            ) + ' ' + "${parentComment.user_info?.nickname ?: ""} : " else context.getString(R.string.chapter_end_comment_add)
    }
}
