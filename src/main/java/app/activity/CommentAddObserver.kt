/*
 * Handles the result of adding a comment on the comment detail screen. It shows a failure or
 * success toast. On success it also closes the open input dialog and reloads the comment list.
 */
package app.activity

import androidx.lifecycle.Observer
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.ui.activity.CommentDetailActivity

internal class CommentAddObserver(private val activity: CommentDetailActivity) : Observer<AddCommentData?> {

    override fun onChanged(commentData: AddCommentData?) {
        // Results with a null or empty tag, or one naming this screen, are handled; results tagged
        // for other screens are ignored. A null result or a null post counts as failure.
        if (commentData?.tag.isNullOrEmpty() || "CommentDetailActivity" == commentData?.tag) {
            if (null == commentData?.post) {
                ToastUtils.show(activity.getString(R.string.comment_failed))
            } else {
                ToastUtils.show(activity.getString(R.string.comment_success))
                activity.dialog?.takeIf { it.isShowing }?.dismiss()
                CommentDetailActivity.loadComments(activity, true)
            }
        }
    }
}
