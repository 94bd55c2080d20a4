/*
 * Applies a loaded page of comment replies to the detail screen's list and stops the refresh or
 * load-more spinner. A null value means the request failed. The value's isRefresh flag chooses
 * between replacing the list and appending to it.
 */
package app.activity

import androidx.lifecycle.Observer
import app.tracking.ViewIds
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentPost
import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class CommentDetailObserver(private val activity: CommentDetailActivity) : Observer<CommentPost?> {

    override fun onChanged(comment: CommentPost?) {
        activity.dismissLoadingDialog()
        if (null == comment) {
            // On failure it is not known whether a refresh or a load-more was pending, so both
            // spinners are stopped.
            activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentDetailSmartRefreshLayout).finishRefresh()
            activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentDetailSmartRefreshLayout).finishLoadMore()

            ToastUtils.show(activity.getString(R.string.network_exception_tips))
        } else {
            // A refresh first updates the head item from post_info, then replaces the whole list
            // with a mutable copy of post_list; a load-more only appends.
            if (comment.isRefresh) {
                comment.post_info?.let { CommentDetailActivity.updateItem(activity, it) }

                activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentDetailSmartRefreshLayout).finishRefresh()
                activity.mAdapter.setNewData(comment.post_list.toMutableList())
            } else {
                activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentDetailSmartRefreshLayout).finishLoadMore()
                activity.mAdapter.addData(comment.post_list)
            }
        }
    }
}
