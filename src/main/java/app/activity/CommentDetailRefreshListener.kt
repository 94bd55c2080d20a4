/*
 * Maps refresh to loadComments with true and load more to loadComments with false on
 * CommentDetailActivity, so the boolean tells which gesture asked for the page.
 */
package app.activity

import com.galvadex.audiofun.ui.activity.CommentDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CommentDetailRefreshListener(private val activity: CommentDetailActivity) : OnRefreshLoadMoreListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        CommentDetailActivity.loadComments(activity, true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        CommentDetailActivity.loadComments(activity, false)
    }
}
