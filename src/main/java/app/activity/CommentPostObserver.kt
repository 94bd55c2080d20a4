/*
 * Applies a loaded page of comments to NewCommentListActivity. Every emission first closes the
 * loading dialog, then a refresh replaces the list and a load-more appends to it, each ending its
 * own pull animation.
 */
package app.activity

import androidx.lifecycle.Observer
import app.tracking.ViewIds
import app.util2.ToastUtils
import com.galvadex.audiofun.R
import com.galvadex.audiofun.data.model.CommentPost
import com.galvadex.audiofun.ui.activity.NewCommentListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommentPostObserver<T>(val activity: NewCommentListActivity): Observer<Any?> {
    override fun onChanged(t: Any?) {
        val commentPost = t as CommentPost?;
        activity.dismissLoadingDialog()
        // A null page means the request failed. Both refresh and load-more are finished because
        // either might be pending, then a network toast is shown.
        if (commentPost == null) {
            activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentListSmartRefreshLayout)
                .finishRefresh()
            activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentListSmartRefreshLayout)
                .finishLoadMore()
            ToastUtils.show(activity.getString(R.string.network_exception_tips))
            return;
        }
        // A refresh replaces the adapter's list with a mutable copy of the posts and only ends the
        // refresh animation.
        if (commentPost.isRefresh) {
            activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentListSmartRefreshLayout)
                .finishRefresh()
            activity.adapter
                .setList(commentPost.post_list.toMutableList())
            return;
        }
        // Any non-refresh page is treated as load-more: it ends that animation and appends the
        // posts after the existing ones.
        activity.findViewById<SmartRefreshLayout>(ViewIds.newCommentListSmartRefreshLayout)
            .finishLoadMore()
        activity.adapter
            .addData(commentPost.post_list)
    }

}
