/*
 * Reports the result of posting a comment from the reader: a post in the data shows a success
 * toast and closes an open comment dialog, otherwise a failure toast.
 */
package app.activity

import android.text.TextUtils
import androidx.lifecycle.Observer
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.AddCommentData
import com.galvadex.audiofun.ui.activity.ReadTxtActivity

class CommentResultObserver<T>(private val activity: ReadTxtActivity) : Observer<T> {
    override fun onChanged(t: T) {
        val data = t as AddCommentData?
        if (TextUtils.isEmpty(data?.tag) || "ReadActivity" == data?.tag) {
            if ((data?.post) != null) {
                ToastUtils.show(activity.getString(R.string.comment_success))
                if (activity.commentDialog?.isShowing == true) {
                    activity.commentDialog?.dismiss()
                }
            } else {
                ToastUtils.show(activity.getString(R.string.comment_failed))
            }
        }
    }
}
