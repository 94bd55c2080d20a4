/*
 * Reacts to the result of posting a comment. It handles a null result, or one whose tag is empty
 * or names NewCommentListActivity, and ignores results with any other tag.
 */
package app.activity

import androidx.lifecycle.Observer
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.ui.activity.NewCommentListActivity

class AddCommentObserver<T>(val activity: NewCommentListActivity): Observer<Any?> {
    override fun onChanged(t: Any?) {
        val it = t as AddCommentData?;
        if ((it == null) || (it?.tag.isNullOrEmpty()) || ("NewCommentListActivity" == it?.tag)) {
            // A missing post, including a null result, counts as a failed comment.
            if ((it?.post == null)) {
                ToastUtils.show(activity.getString(R.string.comment_failed))
            } else {
                ToastUtils.show(activity.getString(R.string.comment_success))
                // On success, the open comment dialog is closed before the list reloads.
                if ((activity.commentDialog != null) && (activity.commentDialog?.isShowing == true)) {
                    activity.commentDialog?.dismiss()
                }
                activity.loadComments(true)
            }
        }
    }

}
